/*
 * Carries the parameters for starting an AI function: a subject id, a function id and, for word
 * recitation, the list of words.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

public class AiParaEntity implements Serializable{

    public int subjectId;
    public int funcId;
    public List<ReciteWordEntity> wordEntities;//待背诵单词的集合

    /**
     * The shorter constructors leave subjectId at 0 and wordEntities null.
     */
    public AiParaEntity(int funcId){
        this.funcId = funcId;
    }

    public AiParaEntity(int subjectId, int funcId){
        this.subjectId = subjectId;
        this.funcId = funcId;
    }

    public AiParaEntity(int subjectId, int funcId, List<ReciteWordEntity> wordEntities){
        this.subjectId = subjectId;
        this.funcId = funcId;
        this.wordEntities = wordEntities;
    }
}
