/*
 * Draws a 3×3 grid of themed node bitmaps and turns a finger drag into a string of letters. That
 * string is either checked against a stored pattern or collected twice to set a new one. Layout
 * runs lazily on the first onDraw, using the size saved by onMeasure, and touches are ignored
 * until then. ACTION_MOVE marks nodes and records segment endpoints in parallel lists that onDraw
 * replays. ACTION_UP judges the string and reports to a LockViewListener. A wrong input turns the
 * pattern red until resetHandler clears it one second later, and enough long wrong attempts can
 * launch a camera screen.
 */
package com.obnelio.studio.locker.modules.theme.halloweentheme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.locker.fancy.R;
import com.obnelio.studio.locker.activity.WndCamera;
import com.obnelio.studio.locker.activity.WndIntruderPhoto;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.logic.LockSettings;

import java.util.ArrayList;
import java.util.List;

public class HalloweenLockView extends View {
    /**
     * Set on the first onDraw so initLayout runs only once. laidOut is set after it, and
     * onTouchEvent ignores every event until then because the node hit boxes are still null.
     */
    private boolean initialized;
    private boolean laidOut;
    /**
     * Whether the wrong-pattern indication (skeleton icons, red line) is shown.
     */
    private boolean errorState;

    private Paint bitmapPaint = new Paint();
    private Paint linePaint = new Paint();

    private Bitmap normalBitmap;
    private Bitmap pressedBitmap;
    private Bitmap iconBitmap;
    /**
     * Taken from the intrinsic size of the active drawable, not from the drawn bitmaps. Used both
     * to centre each node in its grid cell and to size its hit box.
     */
    private int buttonHeight;
    private int buttonWidth;
    private Drawable activeDrawable;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Extra margin added on every side of each button, so a touch slightly outside the drawn image
     * still counts as being on the node.
     */
    private static final int touchPadding = DeviceUtils.dpToPxInt(35);

    /**
     * Top-left corners where each node bitmap is drawn, plus its hit box. Nodes go row by row:
     * A-B-C on top, D-E-F in the middle, G-H-I at the bottom.
     */
    private float nodeAX;
    private float nodeAY;
    private RectF nodeABounds;
    private float nodeBX;
    private float nodeBY;
    private RectF nodeBBounds;
    private float nodeCX;
    private float nodeCY;
    private RectF nodeCBounds;
    private float nodeDX;
    private float nodeDY;
    private RectF nodeDBounds;
    private float nodeEX;
    private float nodeEY;
    private RectF nodeEBounds;
    private float nodeFX;
    private float nodeFY;
    private RectF nodeFBounds;
    private float nodeGX;
    private float nodeGY;
    private RectF nodeGBounds;
    private float nodeHX;
    private float nodeHY;
    private RectF nodeHBounds;
    private float nodeIX;
    private float nodeIY;
    private RectF nodeIBounds;


    /**
     * Per-node flags; a node can join the pattern only once per gesture. selectedCount counts the
     * nodes picked, including those added by selectMiddleNode.
     */
    boolean selectedA = false;
    boolean selectedB = false;
    boolean selectedC = false;
    boolean selectedD = false;
    boolean selectedE = false;
    boolean selectedF = false;
    boolean selectedG = false;
    boolean selectedH = false;
    boolean selectedI = false;
    int selectedCount = 0;

    /**
     * Centre of the most recently picked node, where the live segment towards the finger
     * (touchX/touchY) starts. resetPattern zeroes it, and selectMiddleNode treats 0 as having no
     * previous node.
     */
    private float lineStartX;
    private float lineStartY;
    private float touchX;
    private float touchY;

    /**
     * Letters of the picked nodes in order. For example, the top row left to right followed by the
     * centre gives "ABCE".
     */
    private String enteredPassword = "";

    /**
     * Pattern to match in verify mode, compared as a whole string; the wrapper sets it before the
     * user draws.
     */
    public String correctPassword;

    private LockViewListener listener;

    /**
     * In setting mode, holds the first accepted pattern until a matching second one is drawn. Once
     * hasFirstEntry is true, short or mismatched attempts no longer clear it, so the user simply
     * retries the confirmation.
     */
    private String firstPassword = "";
    private boolean hasFirstEntry;

    /**
     * One start point is added per picked node, but end points only from the second node on.
     * During a drag the start lists therefore hold one more entry than the end lists, and onDraw
     * pairs them by the end lists' size.
     */
    private List<Float> lineStartXs = new ArrayList<Float>();
    private List<Float> lineStartYs = new ArrayList<Float>();

    private List<Float> lineEndXs = new ArrayList<Float>();
    private List<Float> lineEndYs = new ArrayList<Float>();

    /**
     * Chooses the ACTION_UP branch: true verifies against correctPassword, false runs the two-step
     * set flow. previewMode suppresses the camera and intruder screens.
     */
    public boolean passwordExists = false;
    public boolean previewMode;

    public void setListener(LockViewListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the result of each finished gesture. onWrongAttempt gets the current time in verify
     * mode, which is the same value sent to the camera screen as picTime, and 0 for a mismatched
     * confirmation in setting mode.
     */
    public interface LockViewListener {
        public void onUnlocked(String password);

        public void onFirstEntry(String password);

        public void onSecondEntry(boolean equals, String password);

        public void onShortInput();

        public void onWrongAttempt(String password, long picTime);

        public void onReset();
    }

    public HalloweenLockView(Context context) {
        this(context, null);
    }

    public HalloweenLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the measured size in fields because initLayout spreads the grid over it.
     * getDefaultSize takes the spec size for AT_MOST and EXACTLY, and the suggested minimum for
     * UNSPECIFIED.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // width
        measuredWidth = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        // height
        measuredHeight = getDefaultSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layout is deferred to the first draw because the measured size is known by then.
        if (!initialized) {
            initialized = true;
            // load bitmaps and compute node positions
            initLayout();
            laidOut = true;
        }

        // background
        canvas.drawColor(Color.TRANSPARENT);

        // With at least one node picked, draws every finished segment and then the live segment
        // from the last node's centre to the finger. With no node picked, no line is drawn.
        if (selectedCount < 4 && selectedCount > 0) {
            for (int i = 0; i < lineEndXs.size(); i++) {
                canvas.drawLine(lineStartXs.get(i), lineStartYs.get(i),
                        lineEndXs.get(i), lineEndYs.get(i), linePaint);
            }
            canvas.drawLine(lineStartX, lineStartY, touchX, touchY, linePaint);
        } else if (selectedCount >= 4) {
            // 多于4个点的时候 从集合中取点画连接线
            for (int i = 0; i < lineEndXs.size(); i++) {
                canvas.drawLine(lineStartXs.get(i), lineStartYs.get(i),
                        lineEndXs.get(i), lineEndYs.get(i), linePaint);
            }
            canvas.drawLine(lineStartX, lineStartY, touchX, touchY, linePaint);
        }

        // Each node shows the normal bitmap when unpicked and the pressed bitmap when picked. A
        // picked node shows the icon bitmap while errorState is set, so only the wrong pattern's
        // nodes change.
        if (selectedA) {
            if (errorState) {
                canvas.drawBitmap(iconBitmap, nodeAX, nodeAY, bitmapPaint);
            } else {
                canvas.drawBitmap(pressedBitmap, nodeAX, nodeAY, bitmapPaint);
            }
        } else {
            canvas.drawBitmap(normalBitmap, nodeAX, nodeAY, bitmapPaint);
        }

        if (selectedB) {
            if (errorState) {
                canvas.drawBitmap(iconBitmap, nodeBX, nodeBY, bitmapPaint);
            } else {
                canvas.drawBitmap(pressedBitmap, nodeBX, nodeBY, bitmapPaint);
            }
        } else {
            canvas.drawBitmap(normalBitmap, nodeBX, nodeBY, bitmapPaint);
        }

        if (selectedC) {
            if (errorState) {
                canvas.drawBitmap(iconBitmap, nodeCX, nodeCY, bitmapPaint);
            } else {
                canvas.drawBitmap(pressedBitmap, nodeCX, nodeCY, bitmapPaint);
            }
        } else {
            canvas.drawBitmap(normalBitmap, nodeCX, nodeCY, bitmapPaint);
        }
        if (selectedD) {
            if (errorState) {
                canvas.drawBitmap(iconBitmap, nodeDX, nodeDY, bitmapPaint);
            } else {
                canvas.drawBitmap(pressedBitmap, nodeDX, nodeDY, bitmapPaint);
            }
        } else {
            canvas.drawBitmap(normalBitmap, nodeDX, nodeDY, bitmapPaint);
        }

        if (selectedE) {
            if (errorState) {
                canvas.drawBitmap(iconBitmap, nodeEX, nodeEY, bitmapPaint);
            } else {
                canvas.drawBitmap(pressedBitmap, nodeEX, nodeEY, bitmapPaint);
            }
        } else {
            canvas.drawBitmap(normalBitmap, nodeEX, nodeEY, bitmapPaint);
        }

        if (selectedF) {
            if (errorState) {
                canvas.drawBitmap(iconBitmap, nodeFX, nodeFY, bitmapPaint);
            } else {
                canvas.drawBitmap(pressedBitmap, nodeFX, nodeFY, bitmapPaint);
            }
        } else {
            canvas.drawBitmap(normalBitmap, nodeFX, nodeFY, bitmapPaint);
        }

        if (selectedG) {
            if (errorState) {
                canvas.drawBitmap(iconBitmap, nodeGX, nodeGY, bitmapPaint);
            } else {
                canvas.drawBitmap(pressedBitmap, nodeGX, nodeGY, bitmapPaint);
            }
        } else {
            canvas.drawBitmap(normalBitmap, nodeGX, nodeGY, bitmapPaint);
        }

        if (selectedH) {
            if (errorState) {
                canvas.drawBitmap(iconBitmap, nodeHX, nodeHY, bitmapPaint);
            } else {
                canvas.drawBitmap(pressedBitmap, nodeHX, nodeHY, bitmapPaint);
            }
        } else {
            canvas.drawBitmap(normalBitmap, nodeHX, nodeHY, bitmapPaint);
        }

        if (selectedI) {
            if (errorState) {
                canvas.drawBitmap(iconBitmap, nodeIX, nodeIY, bitmapPaint);
            } else {
                canvas.drawBitmap(pressedBitmap, nodeIX, nodeIY, bitmapPaint);
            }
        } else {
            canvas.drawBitmap(normalBitmap, nodeIX, nodeIY, bitmapPaint);
        }
    }

    /**
     * Loads the three node bitmaps and derives every node position and hit box from the measured
     * size. It must run after measurement, which the onDraw guard ensures.
     */
    private void initLayout() {
        normalBitmap = DeviceUtils.drawableToBitmap(
                ContextCompat.getDrawable(AppContext.getContext(), R.drawable.pumpkin_btn_lock_default));
        pressedBitmap = DeviceUtils.drawableToBitmap(
                ContextCompat.getDrawable(AppContext.getContext(), R.drawable.pumpkin_btn_lock_active));
        iconBitmap = DeviceUtils.drawableToBitmap(
                ContextCompat.getDrawable(AppContext.getContext(), R.drawable.skeleton_ico));

        activeDrawable = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.pumpkin_btn_active);


        buttonHeight = activeDrawable.getIntrinsicHeight();
        buttonWidth = activeDrawable.getIntrinsicWidth();

        setFocusable(true);
        setFocusableInTouchMode(true);

        //定义数按钮的位置
        float x1 = measuredWidth / 4f;
        // Node centres sit at one, two and three quarters of the width and height; subtracting
        // half the button size turns a centre into a top-left draw position. Example: width 1080
        // and button width 200 give x1 = 270 and offset 100, so the columns start at 170, 440 and
        // 710.
        float y1 = measuredHeight / 4f;
        float xOffset = buttonWidth / 2f;
        float yOffset = buttonHeight / 2f;

        nodeAX = x1 - xOffset;
        nodeAY = y1 - yOffset;

        nodeBX = x1 * 2 - xOffset;
        nodeBY = nodeAY;

        nodeCX = x1 * 3 - xOffset;
        nodeCY = nodeAY;

        nodeDX = nodeAX;
        nodeDY = y1 * 2 - yOffset;

        nodeEX = nodeBX;
        nodeEY = nodeDY;

        nodeFX = nodeCX;
        nodeFY = nodeDY;

        nodeGX = nodeAX;
        nodeGY = y1 * 3 - yOffset;

        nodeHX = nodeBX;
        nodeHY = nodeGY;

        nodeIX = nodeCX;
        nodeIY = nodeGY;

        // Each hit box spans the button plus touchPadding on all sides. When the padding is large
        // compared with the gap between buttons, neighbouring boxes overlap, and onTouchEvent then
        // takes the first match in A-to-I order.
        nodeABounds = new RectF(nodeAX - touchPadding, nodeAY - touchPadding,
                nodeAX + buttonWidth + touchPadding, nodeAY + buttonHeight + touchPadding);
        nodeBBounds = new RectF(nodeBX - touchPadding, nodeBY - touchPadding,
                nodeBX + buttonWidth + touchPadding, nodeBY + buttonHeight + touchPadding);
        nodeCBounds = new RectF(nodeCX - touchPadding, nodeCY - touchPadding,
                nodeCX + buttonWidth + touchPadding, nodeCY + buttonHeight + touchPadding);
        nodeDBounds = new RectF(nodeDX - touchPadding, nodeDY - touchPadding,
                nodeDX + buttonWidth + touchPadding, nodeDY + buttonHeight + touchPadding);
        nodeEBounds = new RectF(nodeEX - touchPadding, nodeEY - touchPadding,
                nodeEX + buttonWidth + touchPadding, nodeEY + buttonHeight + touchPadding);
        nodeFBounds = new RectF(nodeFX - touchPadding, nodeFY - touchPadding,
                nodeFX + buttonWidth + touchPadding, nodeFY + buttonHeight + touchPadding);
        nodeGBounds = new RectF(nodeGX - touchPadding, nodeGY - touchPadding,
                nodeGX + buttonWidth + touchPadding, nodeGY + buttonHeight + touchPadding);
        nodeHBounds = new RectF(nodeHX - touchPadding, nodeHY - touchPadding,
                nodeHX + buttonWidth + touchPadding, nodeHY + buttonHeight + touchPadding);
        nodeIBounds = new RectF(nodeIX - touchPadding, nodeIY - touchPadding,
                nodeIX + buttonWidth + touchPadding, nodeIY + buttonHeight + touchPadding);

        // bitmap paint
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setColor(Color.WHITE);

        // line paint
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.WHITE);
        // Stroke width is in pixels, so the line does not scale with screen density.
        linePaint.setStrokeWidth((float) 5);
    }

    /**
     * Always returns true so the view keeps receiving the rest of the gesture. Before layout,
     * every event is consumed without effect.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (laidOut) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A new gesture wipes selections, letters and segments, but not errorState or the
                // red line colour; only resetPattern restores those.
                clearInput();
                invalidate();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (passwordExists) {//验证密码
                    // An exact string match unlocks. If LockSettings has an intruder flag set, the
                    // intruder photo screen opens after the listener is told.
                    if (correctPassword.compareTo(enteredPassword) == 0) {
                        listener.onUnlocked(enteredPassword);
                        if (LockSettings.getInstance().isHaveIntruder()) {

                            openIntruderPhoto();
                        }
                        invalidate();
                        Logger.log("qgl 验证密码正确");
                    } else if (correctPassword.compareTo(enteredPassword) != 0) {
                        showError();
                        invalidate();
                        if (enteredPassword.toString().length() < 4) {
                            listener.onShortInput();
                        } else {
                            long time = System.currentTimeMillis();
                            listener.onWrongAttempt(enteredPassword, time);
                            onFailedAttempt(time);
                        }
                        Logger.log("qgl 验证密码错误");
                    }
                    // After either outcome the view resets itself one second later, so a wrong
                    // pattern stays red in the meantime.
                    resetHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                   // Setting mode. A touch that picked no node just clears the view.
                   if ("".compareTo(enteredPassword) == 0) {
                        resetPattern();
                    } else if (enteredPassword.length() < 4) {
                       //密码小于4位 也要清空 从新输入
                        if (!hasFirstEntry) {
                            firstPassword = "";
                        }
                        showError();
                        invalidate();
                        listener.onShortInput();
                        resetHandler.sendEmptyMessageDelayed(0, 1000);
                        Logger.log("qgl"," 请输入大于四位的密码 请重新输入");
                    } else {

                        //设置密码 两次 不一致 清空密码
                        if ("".compareTo(firstPassword) == 0) {//第一次输入
                            // First accepted entry: stored and reported, then the grid is cleared
                            // below for the confirmation draw.
                            Logger.log("qgl"," 第一次输入");
                            listener.onFirstEntry(enteredPassword);
                            firstPassword = enteredPassword;
                            hasFirstEntry = true;
                        } else if (enteredPassword.compareTo(firstPassword) == 0) {//第二次输入正确
                            // The confirmation matches the stored first entry; firstPassword is
                            // left unchanged.
                            Logger.log("qgl","  第二次输入正确");
                            listener.onSecondEntry(true, enteredPassword);
                        } else {//第二次输入错误
                            // A mismatched confirmation returns early, so the error colours stay
                            // up until resetHandler clears them. firstPassword is kept because
                            // hasFirstEntry is already true, and the next draw is compared with it
                            // again.
                            Logger.log("qgl"," 第二次输入的密码和第一次输入的不一样 请重新输入");

                            if (!hasFirstEntry) {
                                firstPassword = "";
                            }
                            listener.onSecondEntry(false, enteredPassword);
                            listener.onWrongAttempt(enteredPassword, 0);
                            showError();
                            invalidate();
                            resetHandler.sendEmptyMessageDelayed(0, 1000);
                            return true;
                        }
                        // resetPattern does not clear the letters, so they are cleared here first.
                        enteredPassword = "";
                        invalidate();
                        resetPattern();
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float x = event.getX();
                float y = event.getY();

                touchX = x;
                touchY = y;
                // At most one node is picked per move event, tried in A-to-I order, and
                // already-picked nodes are skipped. selectMiddleNode runs before the new node is
                // marked, so a middle node's letter lands before this node's letter.
                if (nodeABounds.contains(x, y) && !selectedA) {
                    //判断3个画点的中间点是否已经被画过 是 画过
                    selectMiddleNode(nodeAX, nodeAY);

                    selectedA = true;

                    // The new node's centre closes the segment from the previous node; the first
                    // node has no earlier segment to close.
                    if (selectedCount != 0) {
                        //上一个点的终点
                        lineEndXs.add(nodeAX + buttonWidth / 2);
                        lineEndYs.add(nodeAY + buttonHeight / 2);
                    }

                    selectedCount++;//selectedCount 变大表示画了几个点

                    enteredPassword += "A";

                    //该点的画线开始点为这个点的中点 从这个点出发 到连接另一个点为止
                    lineStartX = nodeAX + buttonWidth / 2;
                    lineStartY = nodeAY + buttonHeight / 2;

                    lineStartXs.add(nodeAX + buttonWidth / 2);
                    lineStartYs.add(nodeAY + buttonHeight / 2);

                } else if (nodeBBounds.contains(x, y) && !selectedB) {
                    selectMiddleNode(nodeBX, nodeBY);

                    selectedB = true;

                    if (selectedCount != 0) {
                        //上一个点的终点
                        lineEndXs.add(nodeBX + buttonWidth / 2);
                        lineEndYs.add(nodeBY + buttonWidth / 2);
                    }

                    selectedCount++;

                    enteredPassword += "B";

                    lineStartX = nodeBX + buttonWidth / 2;
                    lineStartY = nodeBY + buttonWidth / 2;

                    lineStartXs.add(nodeBX + buttonWidth / 2);
                    lineStartYs.add(nodeBY + buttonHeight / 2);

                } else if (nodeCBounds.contains(x, y) && !selectedC) {
                    selectMiddleNode(nodeCX, nodeCY);

                    selectedC = true;

                    if (selectedCount != 0) {
                        lineEndXs.add(nodeCX + buttonWidth / 2);
                        lineEndYs.add(nodeCY + buttonHeight / 2);
                    }

                    selectedCount++;

                    enteredPassword += "C";

                    lineStartX = nodeCX + buttonWidth / 2;
                    lineStartY = nodeCY + buttonHeight / 2;

                    lineStartXs.add(nodeCX + buttonWidth / 2);
                    lineStartYs.add(nodeCY + buttonHeight / 2);

                } else if (nodeDBounds.contains(x, y) && !selectedD) {
                    selectMiddleNode(nodeDX, nodeDY);

                    selectedD = true;

                    if (selectedCount != 0) {
                        lineEndXs.add(nodeDX + buttonWidth / 2);
                        lineEndYs.add(nodeDY + buttonHeight / 2);
                    }

                    selectedCount++;

                    enteredPassword += "D";

                    lineStartX = nodeDX + buttonWidth / 2;
                    lineStartY = nodeDY + buttonHeight / 2;

                    lineStartXs.add(nodeDX + buttonWidth / 2);
                    lineStartYs.add(nodeDY + buttonHeight / 2);
                } else if (nodeEBounds.contains(x, y) && !selectedE) {
                    selectMiddleNode(nodeEX, nodeEY);

                    selectedE = true;

                    if (selectedCount != 0) {
                        lineEndXs.add(nodeEX + buttonWidth / 2);
                        lineEndYs.add(nodeEY + buttonHeight / 2);
                    }

                    selectedCount++;

                    enteredPassword += "E";

                    lineStartX = nodeEX + buttonWidth / 2;
                    lineStartY = nodeEY + buttonHeight / 2;

                    lineStartXs.add(nodeEX + buttonWidth / 2);
                    lineStartYs.add(nodeEY + buttonHeight / 2);

                } else if (nodeFBounds.contains(x, y) && !selectedF) {
                    selectMiddleNode(nodeFX, nodeFY);

                    selectedF = true;

                    if (selectedCount != 0) {
                        lineEndXs.add(nodeFX + buttonWidth / 2);
                        lineEndYs.add(nodeFY + buttonHeight / 2);
                    }

                    selectedCount++;

                    enteredPassword += "F";

                    lineStartX = nodeFX + buttonWidth / 2;
                    lineStartY = nodeFY + buttonHeight / 2;

                    lineStartXs.add(nodeFX + buttonWidth / 2);
                    lineStartYs.add(nodeFY + buttonHeight / 2);
                } else if (nodeGBounds.contains(x, y) && !selectedG) {
                    selectMiddleNode(nodeGX, nodeGY);

                    selectedG = true;

                    if (selectedCount != 0) {
                        lineEndXs.add(nodeGX + buttonWidth / 2);
                        lineEndYs.add(nodeGY + buttonHeight / 2);
                    }

                    selectedCount++;

                    enteredPassword += "G";

                    lineStartX = nodeGX + buttonWidth / 2;
                    lineStartY = nodeGY + buttonHeight / 2;

                    lineStartXs.add(nodeGX + buttonWidth / 2);
                    lineStartYs.add(nodeGY + buttonHeight / 2);
                } else if (nodeHBounds.contains(x, y) && !selectedH) {
                    selectMiddleNode(nodeHX, nodeHY);

                    selectedH = true;

                    if (selectedCount != 0) {
                        lineEndXs.add(nodeHX + buttonWidth / 2);
                        lineEndYs.add(nodeHY + buttonHeight / 2);
                    }

                    selectedCount++;

                    enteredPassword += "H";

                    lineStartX = nodeHX + buttonWidth / 2;
                    lineStartY = nodeHY + buttonHeight / 2;

                    lineStartXs.add(nodeHX + buttonWidth / 2);
                    lineStartYs.add(nodeHY + buttonHeight / 2);
                } else if (nodeIBounds.contains(x, y) && !selectedI) {
                    selectMiddleNode(nodeIX, nodeIY);

                    selectedI = true;

                    if (selectedCount != 0) {
                        lineEndXs.add(nodeIX + buttonWidth / 2);
                        lineEndYs.add(nodeIY + buttonHeight / 2);
                    }

                    selectedCount++;

                    enteredPassword += "I";

                    lineStartX = nodeIX + buttonWidth / 2;
                    lineStartY = nodeIY + buttonHeight / 2;

                    lineStartXs.add(nodeIX + buttonWidth / 2);
                    lineStartYs.add(nodeIY + buttonHeight / 2);
                }

                // Redraws only once a node has been picked, so moves before the first node leave
                // the screen unchanged.
                if (lineStartXs.size() > 0 && lineStartYs.size() > 0) {
                    invalidate();
                }
            }
        }

        return true;
    }

    /**
     * 判断中间点是否已连接
     */
    private void selectMiddleNode(float x, float y) {
        // Skipped while lineStartX is 0, the value resetPattern leaves. Only B, D, E, F and H are
        // tested, since those are the nodes that can lie between two others on the grid. The
        // average of the previous centre and the new node's draw position is compared exactly
        // against each candidate's draw position. A hit adds only a letter and a count, with no
        // segment of its own.
        if (lineStartX != 0f && y != 0f) {
            float midX = (Math.abs(lineStartX + x)) / 2;
            float midY = (Math.abs(lineStartY + y)) / 2;

            if (midX == nodeBX && midY == nodeBY && !selectedB) {
                selectedB = true;
                selectedCount++;
                enteredPassword += "B";
            } else if (midX == nodeDX && midY == nodeDY && !selectedD) {
                selectedD = true;
                selectedCount++;
                enteredPassword += "D";
            } else if (midX == nodeEX && midY == nodeEY && !selectedE) {
                selectedE = true;
                selectedCount++;
                enteredPassword += "E";
            } else if (midX == nodeFX && midY == nodeFY && !selectedF) {
                selectedF = true;
                selectedCount++;
                enteredPassword += "F";
            } else if (midX == nodeHX && midY == nodeHY && !selectedH) {
                selectedH = true;
                selectedCount++;
                enteredPassword += "H";
            }
        }
    }

    /**
     * Used on ACTION_DOWN. Clears the letters as well as the selections, but leaves lineStartX/Y,
     * errorState and the line colour as they were.
     */
    private void clearInput() {
        selectedA = false;
        selectedB = false;
        selectedC = false;
        selectedD = false;
        selectedE = false;
        selectedF = false;
        selectedG = false;
        selectedH = false;
        selectedI = false;
        selectedCount = 0;
        enteredPassword = "";

        lineStartXs.clear();
        lineStartYs.clear();

        lineEndXs.clear();
        lineEndYs.clear();
    }

    /**
     * Restores white lines and normal icons and zeroes the live start point, but keeps
     * enteredPassword; callers that need the letters gone clear them separately.
     */
    private void resetPattern() {
        selectedA = false;
        selectedB = false;
        selectedC = false;
        selectedD = false;
        selectedE = false;
        selectedF = false;
        selectedG = false;
        selectedH = false;
        selectedI = false;
        selectedCount = 0;

        lineStartXs.clear();
        lineStartYs.clear();

        lineEndXs.clear();
        lineEndYs.clear();

        lineStartX = 0;
        lineStartY = 0;
        linePaint.setColor(Color.WHITE);
        errorState = false;
    }

    /**
     * Bound to the looper of the thread that builds the view. Any message, whatever its what
     * value, resets the pattern and redraws; each error path posts one with a one-second delay.
     */
    Handler resetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            resetPattern();
            invalidate();
        }
    };

    /**
     * Switches to the wrong-pattern indication.
     */
    private void showError() {
        errorState = true;
        linePaint.setColor(Color.RED);
    }

    /**
     * failCount is changed only by onFailedAttempt and never lowered, so the camera opens when it
     * equals maxFailCount exactly, and at most once per view. maxFailCount is read once when the
     * view is built, and a value of 0 or below is never reached. Example: with 3, the third long
     * wrong pattern opens the camera.
     */
    private int failCount = 0;
    private int maxFailCount = LockSettings.getInstance()
            .getErrorPwdCount();//选择拍照次数

    /**
     * Counts a failed attempt and opens the camera once the configured count is reached.
     */
    private void onFailedAttempt(long time) {
        if (!previewMode) {
            failCount += 1;
            if (failCount == maxFailCount) {
                // The camera flag is set before the screen starts. picTime carries the same
                // timestamp given to onWrongAttempt, and NEW_TASK lets the start work from a
                // non-Activity context.
                LockSettings.getInstance().setUsingCamera(true);
                Intent intent = new Intent(
                        AppContext.getContext(),
                        WndCamera.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("picTime", time);
                AppContext.getContext().startActivity(intent);
            }
        }
    }

    private void openIntruderPhoto() {
        if (!previewMode) {
            // The intruder flag is cleared before the screen starts, so the next unlock does not
            // open it again.
            LockSettings.getInstance().setHaveIntruder(false);
            Intent intent = new Intent(
                    AppContext.getContext(),
                    WndIntruderPhoto.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        }
    }
}
