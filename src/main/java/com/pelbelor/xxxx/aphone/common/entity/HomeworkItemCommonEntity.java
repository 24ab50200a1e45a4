/*
 * Flattens the server-side HomeworkItemEntity and its HomeworkDetailEntity rows into one list-row
 * type for a multi-type adapter. getFromItem copies item-level fields into every row, adds
 * per-detail fields, and builds the title and subtitle from deal_type. getItemType returns
 * onlineType, so the row layout follows the item's online_type.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeworkItemCommonEntity implements MultiItemEntity, Serializable {

    /**
     * The values getItemType can return through onlineType, which a multi-type adapter matches
     * against its layouts.
     */
    public static final int TYPE_ONLINE_HOMEWORK = 1;           //在线作业
    public static final int TYPE_OFFLINE_HOMEWORK = 2;          //离线作业
    public static final int TYPE_TEACHER_COMMENT = 3;           //老师评论
    public static final int TYPE_TEACHER_MESSAGE = 4;           //老师留言

    public int homeworkId;          //作业id
    public int itemTypeId;          //作业类型id
    public String itemTypeName;     //作业内容
    public int resourceType;        //资源类型
    public int courseType;
    public int dealType;            //作业处理类型
    /**
     * Default 1 matches TYPE_ONLINE_HOMEWORK; getFromItem overwrites it with the item's
     * online_type.
     */
    public int onlineType = 1;      //列表项类型，见 TYPE_ 常量
    public int score;               //分数
    public int spendTime;           //做作业用的时间
    public int isDone;
    public String audio_url;//音频地址
    public int audio_duration;//音频时长s
    public int catalogId;
    public String lessonName;//课名字
    public String content;
    public int dubId;//配音id
    public int bookId;//课本id
    public int volume;//册数
    public int bookType;//课本类型
    public int readCount;
    public int pageId;//页码
    public int abcBookId;//abc课本id
    public int abcBookName;
    public int gradeId;
    public int lessonId;
    public String catalogZhName;
    public String catalogEnName;


    public String title;
    public String subtitle;
    public Integer[] catalogIds;
    public Integer[] wordIds;
    public Object[] questionGuIds;
    public String homeworkContent;

    /**
     * Returns one row per detail entry, or a single row when item_detail is null. An empty,
     * non-null item_detail gives an empty list.
     */
    public static List<HomeworkItemCommonEntity> getFromItem(@NonNull HomeworkItemEntity itemEntity, int homeworkId) {
        List<HomeworkItemCommonEntity> commonEntities = new ArrayList<>();
        if (itemEntity.item_detail != null) {
            for (HomeworkDetailEntity detailItem : itemEntity.item_detail) {
                HomeworkItemCommonEntity commonEntity = new HomeworkItemCommonEntity();
                commonEntity.homeworkId = homeworkId;
                commonEntity.itemTypeId = itemEntity.item_type_id;
                commonEntity.itemTypeName = itemEntity.item_type_name;
                commonEntity.resourceType = itemEntity.resource_type;
                commonEntity.courseType = itemEntity.course_type;
                commonEntity.dealType = itemEntity.deal_type;
                commonEntity.onlineType = itemEntity.online_type;
                commonEntity.catalogIds = itemEntity.catalog_ids;
                commonEntity.wordIds = itemEntity.word_ids;
                // For deal_type 3, the word ids fill questionGuIds. An Integer[] fits an Object[]
                // through array covariance.
                commonEntity.questionGuIds = itemEntity.deal_type == 3 ? itemEntity.word_ids : itemEntity.question_guids;
                commonEntity.homeworkContent = itemEntity.homework_content;
                // Score and time come from the detail row here, not from the item.
                commonEntity.score = detailItem.score;
                commonEntity.spendTime = detailItem.spend_time;
                commonEntity.catalogId = detailItem.catalog_id;
                commonEntity.lessonId = detailItem.lesson_id;
                commonEntity.lessonName = detailItem.lesson_name;
                commonEntity.dubId = detailItem.dub_id;
                commonEntity.catalogEnName = detailItem.catalog_en_name;
                commonEntity.catalogZhName = detailItem.catalog_zh_name;
                commonEntity.gradeId = detailItem.grade_id;
                commonEntity.volume = detailItem.volume;
                commonEntity.bookId = detailItem.book_id;
                commonEntity.bookType = detailItem.book_type;
                commonEntity.readCount = detailItem.read_count;
                commonEntity.pageId = detailItem.page_id;
                commonEntity.abcBookId = detailItem.abc_book_id;
                // Title and subtitle depend on both the item's deal_type and this detail row.
                commonEntity.title = getTitle(itemEntity, detailItem);
                commonEntity.subtitle = getSubtitle(itemEntity, detailItem);
                commonEntities.add(commonEntity);
            }
        } else {
            // The single row uses item-level score and spend time. Detail-only fields such as
            // lesson, book and page stay 0 or null.
            HomeworkItemCommonEntity commonEntity = new HomeworkItemCommonEntity();
            commonEntity.homeworkId = homeworkId;
            commonEntity.itemTypeId = itemEntity.item_type_id;
            commonEntity.itemTypeName = itemEntity.item_type_name;
            commonEntity.resourceType = itemEntity.resource_type;
            commonEntity.courseType = itemEntity.course_type;
            commonEntity.dealType = itemEntity.deal_type;
            commonEntity.onlineType = itemEntity.online_type;
            commonEntity.catalogIds = itemEntity.catalog_ids;
            commonEntity.wordIds = itemEntity.word_ids;
            commonEntity.questionGuIds = itemEntity.deal_type == 3 ? itemEntity.word_ids : itemEntity.question_guids;
            commonEntity.homeworkContent = itemEntity.homework_content;
            commonEntity.score = itemEntity.score;
            commonEntity.spendTime = itemEntity.spend_time;
            // A null detail makes the detail-based cases of getTitle return an empty string.
            commonEntity.title = getTitle(itemEntity, null);
            commonEntity.subtitle = getSubtitle(itemEntity, null);
            commonEntities.add(commonEntity);
        }
        return commonEntities;
    }

    /**
     * Picks the title by deal_type. Any value outside 1 to 10 returns an empty string. Example:
     * deal_type 2 with 5 question guids gives "共有5道题目", and a null array counts as 0.
     */
    private static String getTitle(HomeworkItemEntity itemEntity, HomeworkDetailEntity detailItem) {
        String retVal = "";
        switch (itemEntity.deal_type) {
            case 1:
                retVal = detailItem != null ? detailItem.catalog_en_name : "";
                break;
            case 2:
                retVal = "共有" + (itemEntity.question_guids == null ? 0 : itemEntity.question_guids.length) + "道题目";
                break;
            case 3:
                retVal = "共有" + (itemEntity.word_ids == null ? 0 : itemEntity.word_ids.length) + "个单词";
                break;
            case 4:
                retVal = "共有" + (itemEntity.word_ids == null ? 0 : itemEntity.word_ids.length) + "个单词";
                break;
            case 5:
                retVal = detailItem != null ? detailItem.catalog_en_name : "";
                break;
            case 6:
                // Example: lesson_name "L1" with read_count 3 gives "L1 （3遍）".
                retVal = detailItem != null ? detailItem.lesson_name + " （" + detailItem.read_count + "遍）" : "";
                break;
            case 7:
                retVal = detailItem != null ? detailItem.lesson_name : "";
                break;
            case 8:
                // Returns homework_content as is, which can be null.
                retVal = itemEntity.homework_content;
                break;
            case 9:
                retVal = detailItem != null ? detailItem.abc_book_name : "";
                break;
            case 10:
                // Without a detail row, this case falls back to the item's homework_content
                // instead of an empty string.
                retVal = detailItem != null ? detailItem.catalog_zh_name : itemEntity.homework_content;
                break;
        }
        return retVal;
    }

    private static String getSubtitle(HomeworkItemEntity itemEntity, HomeworkDetailEntity detailItem) {
        // Only deal_type 5 with a detail row gets a subtitle, the source catalog name; all other
        // cases get an empty string.
        if (itemEntity.deal_type == 5 && detailItem != null) {
            return "摘自：" + detailItem.catalog_zh_name;
        }
        return "";
    }

    /**
     * Drives the adapter's layout choice through the TYPE_ constants.
     */
    @Override
    public int getItemType() {
        return onlineType;
    }
}
