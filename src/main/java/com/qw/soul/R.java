package com.qw.soul;

public final class R {

    public static final class string {
        public static final int permission_calender = 2131296298;
        public static final int permission_call = 2131296299;
        public static final int permission_camera = 2131296300;
        public static final int permission_contact = 2131296301;
        public static final int permission_jump_failed = 2131296302;
        public static final int permission_location = 2131296303;
        public static final int permission_microphone = 2131296304;
        public static final int permission_phone_status = 2131296305;
        public static final int permission_sensor = 2131296306;
        public static final int permission_sms = 2131296307;
        public static final int permission_storage = 2131296308;
        public static final int permission_undefined = 2131296309;
    }
}
