// Stand-in for the Qiyu SDK UI customisation (UICustomization); the plain screen reads titleCenter.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public boolean hideLeftAvatar;
    public boolean hideRightAvatar;
    public boolean titleCenter;
    public boolean hideKeyboardOnEnterConsult;
}
