package com.obnelio.studio.locker.view;

public class InstanceFactory {

    public static InstanceFactory create() {
        return new InstanceFactory();
    }

}
