package com.brilano.common.base;

import static org.junit.Assert.assertEquals;

import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {
    @Test
    public void theListItWasGivenCanBeEditedAndPassedBack() {
        List<String> rows = new ArrayList<>(List.of("a.txt"));
        BaseRecyclerAdapter<String, ViewDataBinding> adapter = new BaseRecyclerAdapter<String, ViewDataBinding>(null, rows) {
            @Override
            protected void onBindItem(ViewDataBinding binding, String item, int position) {
            }

            @Override
            protected int getLayoutResId(int viewType) {
                return 0;
            }
        };
        rows.add("b.txt");
        adapter.setDatas(rows);
        assertEquals(2, adapter.getItemCount());
        assertEquals("b.txt", adapter.getItem(1));
        adapter.refreshData(adapter.getList());
        assertEquals(List.of("a.txt", "b.txt"), adapter.getList());
    }
}
