/*
 * Describes a finished mental-arithmetic record: counts, time taken, catalog, rule type and a list
 * of questions. Each QuestionsBean carries its text, scripts, image paths and status, with
 * variable values in ParamsBean. For table-mode answers it also holds LinesBean rows, whose
 * GridsBean cells each record row, column, content, status and the user's entry.
 */
package com.pelbelor.xxxx.aphone.math.entity;

import java.io.Serializable;
import java.util.List;

public class MouthCalculateDetailEntity implements Serializable {
    public static final String INVALID_GRID_SIGN = "#";
    //加减 1,乘2,除3,大小 4
    public static final int SHU_TYPE_JIAJIAN_1 = 1; //加减 1,乘法 2 ,除 3,大小 4
    public static final int SHU_TYPE_CHENG_2 = 2; //加减 1,乘法 2 ,除 3,大小 4
    public static final int SHU_TYPE_CHU_3 = 3; //加减 1,乘法 2 ,除 3,大小 4
    public static final int SHU_TYPE_DAXIAO_4 = 4; //加减 1,乘法 2 ,除 3,大小 4

    public static final int LINE_TYPE_QUES_TRUNK_1   = 1;// 题干
    public static final int LINE_TYPE_QUES_ANSWER_2 = 2;// 答案
    public static final int LINE_TYPE_QUES_LINE_3 = 3;// 线

    public int correct_cnt;
    public int cost_time;

    public int question_cnt;
    public  int rule_type;
    public int record_id;
    public int catalog_id;
    public String catalog_name;
    public List<QuestionsBean> questions;

    public static class QuestionsBean implements Serializable{

        public int divisor_length;
        public String fenmuScript;
        public String fenziScript;
        public String imgFenmuPath;
        public String imgFenziPath;
        public String imgPath;
        public ParamsBean params;
        public int id;
        public int length;
        public String script;
        public String content;
        public List<String> contents;
        public int paramCount;
        public String[] splitContentsArray;
        public int status;//题的状态（0正确，1错误，2未答）
        public int type;//题目类型（1：加减；2：乘法；3：除法；4：大小比较）
        public int error_state;// 是否是错题，0 否，1为是 竖式无用
        public List<LinesBean> lines;//表格模式答题的答案，存放表格每行的数据

        /**
         * One row of the answer table: its cells in grids plus a type code for the row.
         */
        public static class LinesBean implements Serializable {

            public List<GridsBean> grids;//表格的每一个格子的数据
            public int type; // 0:操作数,1:操作符,2:等号,3：题干,4：空格

            /**
             * A single cell addressed by row and column; content holds the cell's text while
             * user_answer holds what the user typed, and status records which of the five listed
             * states the cell is in.
             */
            public static class GridsBean implements Serializable {
                public int column;//列
                public String content; //格子的内容,没有内容为空字符串
                public int row;//行
                public int status;//格子的状态,（0 ,表示格子没有内容；1,表示正确；2,表示错误；3,表示已答内容；4,表示未答内容）
                public String user_answer; //用户输入的答案
            }
        }

        /**
         * Variable values for a question, all kept as strings rather than numbers.
         */
        public static class ParamsBean  implements Serializable {

            public String x;
            public String x1;// 兄弟题目变量，第一个数
            public String x2;// 第二个兄弟题目变量1
            public String fenzi;
            public String fenmu;
            public String u1;// 第一个被减数  55
            public String u2;// 第一个被减数  33
            public String u3;// 第二个被减数   55
            public String u4;// 第二个被减数  233
            public String z1;// 第一个被减数x的值
            public String z2;// 第一个被减数y的值
            public String z3;// 第二个被减数x的值
            public String z4;// 第二个被减数y的值
            public String z5;// 题干变量值
        }
    }
}
