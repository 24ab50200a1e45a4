package com.pelbelor.xxxx.aphone.common.entity.teach;

// SKELETON
public class LearnMenuEntity {
}
