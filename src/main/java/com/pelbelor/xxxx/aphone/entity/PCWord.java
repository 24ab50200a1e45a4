package com.pelbelor.xxxx.aphone.entity;

//token
public class PCWord {
    public double begin;
    public double end;
    public double score;
    public double volume;
    public String text;
//    Normal = 0, 常规词
//    Pronoun = 1, 代词
//    Article = 2, 冠词
//    Preposition = 3, 介词
//    Conjunction = 4, 连词
//    Modal = 5, 情态       //关系动词
//    BeVerb = 6,	系动词    //Be动词
//    Expletive = 7, 助词	//虚词
//    FunctionBegin = 20,
//    FunctionEnd = 220,
//            KeyBegin = 250,
//    ImportantFilter = 251,
//    GeneralFilter = 252,
//    UnimportantFilter = 253,
//    KeyEnd = 254,
    public int type;
    public String StressOfSent;    //payattion(*1)

}
