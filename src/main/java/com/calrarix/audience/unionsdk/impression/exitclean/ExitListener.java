package com.calrarix.audience.unionsdk.impression.exitclean;

public interface ExitListener {
    void onExit(boolean needLog);
}
