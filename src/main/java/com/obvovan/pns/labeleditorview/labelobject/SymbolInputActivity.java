package com.obvovan.pns.labeleditorview.labelobject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvovan.pns.labeleditorview.R;
import com.obvovan.ptouch.lbxwrapper.Frame;
import com.obvovan.ptouch.lbxwrapper.Lbx;

/**
 * The symbol or frame chooser of the label editor: one page per symbol category of {@link SymbolUtility} (tabs with
 * its icons), or one page per frame category. The choice is the activity's result: the symbol's code and font
 * name, or the frame's category and style. Started with the symbol or frame being changed, it opens on its page.
 */
public class SymbolInputActivity extends AppCompatActivity {

    public interface SymbolActivityListener {
        void onSymbolFinished(int symbolCode, String fontName);
    }

    public static final String EXTRA_TYPE = "symbol.frame.type";
    public static final String TYPE_SYMBOL = "SYMBOL";
    public static final String TYPE_FRAME = "FRAME";
    /** Result and start extras: the symbol's code and font name, the frame's category name and style. */
    public static final String EXTRA_SYMBOL_CODE = "symbol.code";
    public static final String EXTRA_FONT_NAME = "symbol.font.name";
    public static final String EXTRA_FRAME_CATEGORY = "frame.category";
    public static final String EXTRA_FRAME_STYLE = "frame.style";

    /** The symbol categories of SymbolUtility, in the order of their tab icons. */
    static final String[] SYMBOL_CATEGORIES =
            {"office", "it", "tool", "sign", "shape", "event", "activity", "creature", "object"};

    private Lbx mLbx;
    private boolean isFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_symbol_frame_layout);
        isFrame = TYPE_FRAME.equals(getIntent().getStringExtra(EXTRA_TYPE));
        mLbx = new Lbx(this, "");

        Toolbar toolbar = findViewById(R.id.edit_symbol_frame_toolbar);
        toolbar.setTitle(isFrame ? R.string.frame_title : R.string.symbol_title);
        toolbar.setNavigationOnClickListener(v -> finish());

        ViewPager pager = findViewById(R.id.edit_symbol_frame_viewpager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return isFrame ? SymbolUtility.FRAME_CATEGORY.length : SYMBOL_CATEGORIES.length;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return isFrame ? FrameFragment.newInstance(position) : SymbolFragment.newInstance(SYMBOL_CATEGORIES[position]);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return isFrame ? getString(SymbolUtility.FRAME_CATEGORY[position]) : null;
            }
        });
        TabLayout tabLayout = findViewById(R.id.edit_symbol_frame_tablayout);
        tabLayout.setupWithViewPager(pager);
        if (isFrame) {
            pager.setCurrentItem(FrameFragment.categoryOf(getIntent().getStringExtra(EXTRA_FRAME_CATEGORY),
                    getIntent().getIntExtra(EXTRA_FRAME_STYLE, -1)));
            return;
        }
        for (int i = 0; i < SYMBOL_CATEGORIES.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.symbol_sliding_tab_image);
            ((ImageView) tab.getCustomView().findViewById(R.id.symbol_tab_icon)).setImageResource(SymbolUtility.tabImageids[i]);
            tab.setText(SymbolUtility.getSymbolTitleIds().get(SYMBOL_CATEGORIES[i]).get(0));
        }
        pager.setCurrentItem(Math.max(0, SymbolUtility.getSymbolInWhichCategory(SYMBOL_CATEGORIES, getOtfId(), getOtfName())));
    }

    Lbx getLbx() {
        return mLbx;
    }

    /** The code in the font file of the symbol being changed, or 0. */
    int getOtfId() {
        int code = getIntent().getIntExtra(EXTRA_SYMBOL_CODE, -1);
        return code < 0 ? 0 : SymbolUtility.symbolCodeToFileId(code);
    }

    /** The font file of the symbol being changed, or "". */
    String getOtfName() {
        String file = SymbolUtility.SYMBOL_NAMETOFILE.get(getIntent().getStringExtra(EXTRA_FONT_NAME));
        return file == null ? "" : file;
    }

    /** The symbol chosen on a page is the result; the page's adapter then finishes the activity. */
    final SymbolActivityListener mSymbolActivityListener = (symbolCode, fontName) -> setResult(Activity.RESULT_OK,
            new Intent().putExtra(EXTRA_SYMBOL_CODE, symbolCode).putExtra(EXTRA_FONT_NAME, fontName));

    void onFrameFinished(Frame.FrameCategory category, int style) {
        setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_FRAME_CATEGORY, category.name()).putExtra(EXTRA_FRAME_STYLE, style));
        finish();
    }
}
