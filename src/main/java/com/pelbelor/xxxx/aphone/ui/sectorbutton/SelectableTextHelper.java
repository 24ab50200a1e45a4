package com.pelbelor.xxxx.aphone.ui.sectorbutton;

// SKELETON
public class SelectableTextHelper {
}
