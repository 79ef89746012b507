package me.dm7.barcodescanner.core;

public final class R {
    public static final class layout {
        public static final int merge_camera_preview_view_finder = 2130903093;
    }
    
    public static final class integer {
        public static final int viewfinder_border_length = 2131558411;
        public static final int viewfinder_border_width = 2131558412;
    }
    
    public static final class id {
        public static final int camera_preview = 2131362057;
        public static final int view_finder_view = 2131362058;
    }
    
    public static final class color {
        public static final int viewfinder_border = 2131296296;
        public static final int viewfinder_laser = 2131296297;
        public static final int viewfinder_mask = 2131296298;
    }
}
