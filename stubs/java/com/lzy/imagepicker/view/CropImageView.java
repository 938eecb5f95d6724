// Stand-in for ImagePicker (com.lzy.imagepicker): only the crop frame style the app sets is needed,
// since the app turns cropping off.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE
    }
}
