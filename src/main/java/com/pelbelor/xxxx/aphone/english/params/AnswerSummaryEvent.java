package com.pelbelor.xxxx.aphone.english.params;

import com.pelbelor.xxxx.aphone.english.entity.ai.AiAnswerEntity;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiInfoEntity;

import java.util.List;

/**
 * The counted result of one checked picture, posted by AiImageFragment to AiResultActivity.
 */
public class AnswerSummaryEvent {

    public int rightCount;
    public int wrongCount;
    public int unsupportedCount;
    public int missingCount;
    /** answers marked correct == 2 */
    public int extraCount;
    public AiInfoEntity info;
    public List<AiAnswerEntity> answers;
    /** false for the first result of a newly shown page */
    public boolean refresh;

    public AnswerSummaryEvent(int rightCount, int wrongCount, int unsupportedCount, int missingCount, int extraCount, AiInfoEntity info) {
        this.rightCount = rightCount;
        this.wrongCount = wrongCount;
        this.unsupportedCount = unsupportedCount;
        this.missingCount = missingCount;
        this.extraCount = extraCount;
        this.info = info;
    }
}
