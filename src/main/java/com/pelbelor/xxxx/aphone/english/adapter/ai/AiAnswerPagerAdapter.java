/*
 * Pages through a list of AiAnswerEntity, creating one AiAnswerFragmentNew per answer, and every
 * fragment shares the same AiParaEntity. setPrimaryItem records the fragment currently shown.
 * getItemPosition then reports that fragment as POSITION_NONE, so after setAnswers and a data-set
 * change the visible page is destroyed and rebuilt from the new list, while the other pages follow
 * the base class behaviour.
 */
package com.pelbelor.xxxx.aphone.english.adapter.ai;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.pelbelor.xxxx.aphone.english.entity.ai.AiAnswerEntity;
import com.pelbelor.xxxx.aphone.english.fragment.ai.AiAnswerFragmentNew;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;

import java.util.List;

public class AiAnswerPagerAdapter extends FragmentStatePagerAdapter {
    private List<AiAnswerEntity> answers;
    private AiParaEntity paraEntity;
    private Fragment currentFragment;

    public AiAnswerPagerAdapter(FragmentManager fm, List<AiAnswerEntity> answers, AiParaEntity paraEntity) {
        super(fm);
        this.answers = answers;
        this.paraEntity = paraEntity;
    }

    public void setAnswers(List<AiAnswerEntity> answers) {
        this.answers = answers;
    }

    public AiAnswerEntity getAnswer(int position) {
        // Returns null for a null or empty list. Indexes beyond the list size are passed straight
        // to List.get.
        if (answers != null && !answers.isEmpty()) return answers.get(position);
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        AiAnswerEntity answer = answers.get(position);
        // Stamps the page index onto the entity before building the fragment, so the fragment can
        // know its position.
        answer.index = position;
        return AiAnswerFragmentNew.newInstance(answer, paraEntity);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Remembered so that getItemPosition can single out the page on screen.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and recreate only this fragment when notified of
        // changes.
        if (object == currentFragment)
            return POSITION_NONE;
        else
            return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page has an empty title.
        return "";
    }
}
