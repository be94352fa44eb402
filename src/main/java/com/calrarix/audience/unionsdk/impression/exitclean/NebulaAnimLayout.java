package com.calrarix.audience.unionsdk.impression.exitclean;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.calrarix.audience.unionsdk.util.DeviceUtil;
import com.calrarix.audience.unionsdk.util.SimpleAnimatorListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NebulaAnimLayout extends View {

    private Paint paint;
    private Random random;
    private ValueAnimator animator;

    private float lastProgress;

    private List<Particle> particles;

    private Context context;

    public NebulaAnimLayout(Context context) {
        super(context);
        this.init(context);
    }

    public NebulaAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.particles = new ArrayList<>();
        this.random = new Random();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.animator != null && (this.animator.isRunning() || this.animator.isStarted())) {
            this.animator.cancel();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.animator != null && this.animator.isStarted()) {
            float progress = (float) this.animator.getAnimatedValue();
            if (progress < this.lastProgress) {
                this.lastProgress = 0.0F;
                this.particles.clear();
            }

            int count;
            int i;
            if (progress < 0.5) {
                count = (int) ((progress - this.lastProgress) / 0.02F);

                for (i = 0; i < count; ++i) {
                    Particle particle = this.createParticle(progress);
                    this.particles.add(particle);
                }
            }

            for (Particle particle : this.particles) {
                this.paint.setColor(particle.color);
                this.paint.setAlpha((int) (Color.alpha(particle.color) * (1.0F - progress)));
                float currentX = (particle.targetX * (progress - particle.birthProgress) + particle.originX * (1.0F - progress)) / (1.0F - particle.birthProgress);
                float currentY = (particle.targetY * (progress - particle.birthProgress) + particle.originY * (1.0F - progress)) / (1.0F - particle.birthProgress);
                float dx = Math.abs(currentX - particle.targetX);
                float dy = Math.abs(currentY - particle.targetY);
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                if (distance > 2.0F * particle.radius) {
                    canvas.drawCircle(currentX, currentY, particle.radius, this.paint);
                }
            }

            // the part of a particle that this frame did not spawn carries over to the next
            this.lastProgress = progress - (progress - this.lastProgress) % 0.02F;
        }

    }

    public ValueAnimator createAnimator(long duration) {
        this.animator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(duration);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                NebulaAnimLayout.this.invalidate();
            }
        });
        this.animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                NebulaAnimLayout.this.particles.clear();
                NebulaAnimLayout.this.invalidate();
            }
        });
        this.animator.setInterpolator(new AccelerateInterpolator());
        this.animator.setRepeatMode(ValueAnimator.RESTART);
        this.animator.setRepeatCount(4);
        return this.animator;
    }

    private NebulaAnimLayout.Particle createParticle(float birthProgress) {
        NebulaAnimLayout.Particle particle = new NebulaAnimLayout.Particle();
        particle.seed = this.random.nextFloat();
        particle.color = Color.WHITE;
        particle.offsetX = this.getWidth() / 2 * this.nextRandomOffset();
        particle.offsetY = this.getHeight() / 2 * this.nextRandomOffset();
        particle.targetX = this.getWidth() / 2;
        particle.targetY = this.getHeight() / 2;
        particle.originX = particle.targetX - particle.offsetX;
        particle.originY = particle.targetY - particle.offsetY;
        particle.radius = DeviceUtil.dpToPx(context, 3f) + this.random.nextInt(DeviceUtil.dpToPx(context, 1f));
        particle.scaleX = this.random.nextFloat() / 5.0F + 1.0F;
        particle.scaleY = this.random.nextFloat() / 5.0F + 1.0F;
        particle.birthProgress = birthProgress;
        return particle;
    }

    // Returns a random value in (-1, 1), never zero
    private float nextRandomOffset() {
        float offset;
        for (offset = this.random.nextFloat() - 0.5F; offset == 0.0F; offset = this.random.nextFloat() - 0.5F) {
            ;
        }

        return offset * 2.0F;
    }

    class Particle {
        float seed;
        int color;
        float offsetX;
        float offsetY;
        float radius;
        float scaleX;
        float scaleY;
        float originX;
        float originY;
        float targetX;
        float targetY;
        float birthProgress;
    }
}
