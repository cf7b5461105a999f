/*
 * Shows the about layout and logs the result of countPairsWithDiff([3,1,4,1,5], 0), which is 1.
 * countPairsWithDiff checks every pair i<j and keys a map by nums[j] whenever the pair's absolute
 * difference equals diff. It returns the map size, so repeated later values count once, and a
 * negative diff gives 0.
 */
package com.selvario.qcct.android.newproject.activity;

import android.util.Log;

import com.selvario.qcct.android.R;

import java.util.HashMap;
import java.util.Map;

public class DemoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {
        Log.i("DemoActivity", "initData:"+countPairsWithDiff(new int[]{3,1,4,1,5},0));
    }
    /**
     * Trace for diff 0: only the pair (1,1) at indices 1 and 3 matches, and it stores key 1, so
     * the size is 1. For diff 1 the pairs (3,4) and (4,5) store keys 4 and 5, giving 2.
     */
    public static int countPairsWithDiff(int[] nums,int diff){
        if (diff < 0)
            return 0;
        Map<Integer, Integer> myMap = new HashMap<>();//定义一个map接口和Hashmap实现
        for (int i = 0; i < nums.length; i++)//遍历数组中的所有元素
            for (int j = i + 1; j < nums.length; j++)//再次遍历数组元素数组
                if (Math.abs(nums[j] - nums[i]) == diff) {//判断差值的绝对值是否等于diff，若是则执行下一步
                    myMap.put(nums[j], nums[i]);
                }
        return myMap.size();
    }

}
