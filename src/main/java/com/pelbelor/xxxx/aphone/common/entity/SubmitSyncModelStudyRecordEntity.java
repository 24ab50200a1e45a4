package com.pelbelor.xxxx.aphone.common.entity;

// SKELETON
public class SubmitSyncModelStudyRecordEntity {
}
