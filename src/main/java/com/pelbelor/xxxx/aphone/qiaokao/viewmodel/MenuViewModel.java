/*
 * Fetches the menu tree and a menu status code and publishes them as LiveData. loadMenu passes the
 * fetched list to handleMenuResult, which publishes the whole list and then derives the
 * second-level entries of the menu with page_id 10000 that apply to one grade. Both requests set
 * menuStatus to 636 when they fail.
 */
package com.pelbelor.xxxx.aphone.qiaokao.viewmodel;

import android.util.Log;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.xxxx.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.xxxx.aphone.qiaokao.entity.MenuInfo;
import com.pelbelor.xxxx.aphone.qiaokao.poc.MenuListPoc;
import com.pelbelor.xxxx.aphone.qiaokao.poc.MenuStatusPoc;
import com.pelbelor.xxxx.aphone.util.constant.Constants;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

import zhl.common.request.AbsResult;

public class MenuViewModel extends BaseViewModel{
    public MutableLiveData<Integer> menuStatus=new MutableLiveData<>();
    public MutableLiveData<List<MenuInfo>> menuList=new MutableLiveData<>();
    public MutableLiveData<List<MenuInfo.SecondMenuListBean>> secondMenuList=new MutableLiveData<>();



    public void loadMenu(String gradeId){
        observe(new MenuListPoc().buildRequest()).subscribe(new Consumer<AbsResult>() {
            @Override
            public void accept(AbsResult acr) throws Exception {
                Log.d("HHHHHHH","接口: ");
                List<MenuInfo> menuInfoList= (List<MenuInfo>) acr.getData();
                handleMenuResult(menuInfoList,gradeId);

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                postError(throwable.getMessage());
                menuStatus.setValue(636);
            }
        });
    }
    public void loadMenuStatus(){
        observe(new MenuStatusPoc().buildRequest()).subscribe(new Consumer<AbsResult>() {
            @Override
            public void accept(AbsResult acr) throws Exception {
                // The payload is cast straight to Integer, so the status request must return a
                // number.
                Integer state= (Integer) acr.getData();
                menuStatus.setValue(state);

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                postError(throwable.getMessage());
                menuStatus.setValue(636);
            }
        });
    }

    /**
     * gradeId must not be null, because equals is called on it for every grade token of every
     * second-level entry.
     */
    public  void  handleMenuResult(List<MenuInfo> menuInfoList, String gradeId){
        menuList.setValue(menuInfoList);
        // If several top-level menus have page_id 10000, secondMenuList is set once per match and
        // the last one wins. With no match, it keeps its old value.
        for (MenuInfo menuInfo: menuInfoList) {
            if (menuInfo.page_id==10000){
                List<MenuInfo.SecondMenuListBean> list=new ArrayList<>();
                for (MenuInfo.SecondMenuListBean menuBean:menuInfo.second_menu_list){
                    // grade_id is a comma-separated list. For gradeId "4", the value "3,4" keeps
                    // the entry and "3,5" skips it.
                    String s[] = menuBean.grade_id.split(",");
                    boolean b = false;
                    for (int i = 0; i < s.length; i++) {

                        // The loop does not stop at the first match, because b only needs to
                        // become true once.
                        if (gradeId.equals(s[i]) || "0".equals(s[i])) {  //0为所有年级均支持
                            b = true;
                        }
                    }
                    if (!b){
                        // 不支持的层级
                        continue;
                    }else {
                        // An entry that matches the grade is still dropped unless
                        // Constants.toNativeType maps its page_id to a value above zero.
                        if (Constants.toNativeType(menuBean.page_id)>0){
                            list.add(menuBean);
                        }
                    }
                }
                secondMenuList.setValue(list);
            }
        }

    }
}
