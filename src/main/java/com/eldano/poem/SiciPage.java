/*
 * Shows a swipeable set of poem pages. onCreate copies the page count, the starting index and the
 * title list from the launching intent's extras into static fields. MyAdapter then builds one
 * ArrayListFragment per page, and each fragment loads its text through ReadXmlHelper, shows it at
 * Setting's font size, and keeps a per-page rating in Setting. onPageSelected keeps the action bar
 * title and mSiMing on the visible page. The overflow menu either shares that page or changes the
 * font size of the attached pages. The static fields must be set in onCreate before the adapter
 * or any fragment reads them.
 */
package com.eldano.poem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.util.ArrayList;
import java.util.List;

import net.youmi.android.appoffers.YoumiPointsManager;

public class SiciPage extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
	private ViewPager mPager;//页卡内容  
    public MyAdapter mAdapter;
    /**
     * The static nested adapter and fragments have no reference to the activity, so they read
     * these statics. getCount returns this value, so it must not exceed the size of sSiMingStr,
     * which is indexed by page position.
     */
    static public  int sSimingCount;
    static public  int sWidthPixels;
    static public  int sHeightPixels;
	static public  float sDensity;
	private float mHorScale;
    static public  ArrayList<String> sSiMingStr = null;
    public  Context mContext;
    public  AlertDialog mAlertDialog;
    public static ActionBar sActionBar;
    private String mSiMing = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pager);
        mContext = this;
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        // A missing extra defaults to 0, which gives the pager no pages.
        sSimingCount = bundle.getInt(ReadXmlHelper.SIMING_COUNT,0);
        int index = bundle.getInt(ReadXmlHelper.SIMING_INDEX,0);
        sSiMingStr = bundle.getStringArrayList(ReadXmlHelper.SIMING);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        sWidthPixels = dm.widthPixels;
        sHeightPixels = dm.heightPixels;
        sDensity = dm.density;
        mHorScale = sWidthPixels/480;
        mPager = (ViewPager)findViewById(R.id.pager);
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(index);
        mPager.setOnPageChangeListener(this);
        sActionBar = getSupportActionBar();
        sActionBar.setDisplayHomeAsUpEnabled(true);
        sActionBar.setDisplayShowHomeEnabled(false);
        sActionBar.setDisplayShowTitleEnabled(true);
        sActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_bg_black));
        // The start index must be a valid position in sSiMingStr, or get throws.
        sActionBar.setTitle(sSiMingStr.get(index));
        // the listener is not called for the initial page, so keep the shared title in sync here
        mSiMing = sSiMingStr.get(index);
    }
    public static class MyAdapter extends FragmentPagerAdapter {
        /**
         * Holds at most three fragments, newest first. FragmentPagerAdapter calls getItem only
         * when its FragmentManager has no fragment for that position, so this list follows
         * creation order, not which pages are attached; the menu actions use getPage instead.
         */
        public  List<ArrayListFragment> mList = new ArrayList<ArrayListFragment>();
    	public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	// keep only the three most recently created fragments
        	if (mList.size() == 3 ) {
        		// New fragments go in at index 0, so index 2 is always the oldest. Example:
        		// creating pages 0, 1, 2 gives [2,1,0], and creating 3 removes 0, leaving [3,2,1].
        		mList.remove(2);
        	}
        	mList.add(0 , ArrayListFragment.newInstance(position));
            return mList.get(0);
       }

       @Override
       public int getCount() {
           
           return sSimingCount;
       }
    }
    @Override
    public void onClick(View v) {
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    public static class ArrayListFragment extends SherlockListFragment implements RatingBar.OnRatingBarChangeListener{
    	private static final String TAG = "fragement";
        /**
         * The page position is stored in the arguments Bundle so that onCreate can read it back as
         * mNum.
         */
        static ArrayListFragment newInstance(int num) {
        	ArrayListFragment f = new ArrayListFragment();

            // Supply num input as an argument.
            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);

            return f;
        }
        int mNum;
        TextView mTextView;
        RatingBar mRatingBar;
        private String mStr = "";
        private static ReadXmlHelper.ReadXMLReq sLatestReq;
        private static ArrayAdapter<String> sAdapter;
        public void  setFontSize() {
        	// Valid only after onCreateView has assigned mTextView. The font dialog calls it on
        	// the visible page and its attached neighbours.
        	mTextView.setTextSize(Setting.sFontSize);
        }
        public String getSiCiString() {
        	return mStr;
        }
        public int getIndex() {
        	return mNum;
        }

		@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Falls back to page 1 when no arguments were set.
            mNum = getArguments() != null ? getArguments().getInt("num") : 1;
            ReadXmlHelper.ReadXMLReq.initXml(getActivity());
            // Sets the shared paint to the size the text is shown at, so lines break at that size.
            sLatestReq = new ReadXmlHelper.ReadXMLReq(getActivity(), "poems.xml",
            		(int) (Setting.sFontSize * getResources().getDisplayMetrics().scaledDensity), 0xFF222222);
            // The third argument is the screen width less a 114dp margin, in pixels. Example:
            // width 480 and density 1.5 give 480-114*1.5 = 309.
            ArrayList<String> str = ReadXmlHelper.ReadXMLReq.getArray(ReadXmlHelper.ReadXMLReq.SICI_ARRAYLIST , mNum,(int) (sWidthPixels-114*sDensity));

            // Joins the returned lines with a trailing newline after each one; an empty list
            // leaves mStr empty. This runs once per fragment instance, so the text is not appended
            // twice.
            for (String strOne:str) {
            	mStr += strOne+"\n";
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_pager_list, container, false);
             View tv = v.findViewById(R.id.ratingbar);
            ((RatingBar)tv).setRating(3);
            FrameLayout fl = v.findViewById(R.id.layout);
            fl.setBackgroundResource(R.drawable.bg0);
            LinearLayout ll = v.findViewById(R.id.adlayout);
            ll.setOrientation(LinearLayout.VERTICAL);
            

            // An ad is added only when the queried points are below 99 and the page number does
            // not end in 2. Example: page 13 gets one, pages 2 and 12 do not.
            if (YoumiPointsManager.queryPoints(getActivity()) < 99 && (mNum%10 != 2)) {
	            DomobAdView adview = new DomobAdView(getActivity());
	            DomobAdManager.setPublisherId("YOUR_DOMOB_PUBLISHER_ID");
	            adview.setRequestInterval(20);
	            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
	            		ViewGroup.LayoutParams.WRAP_CONTENT);
	            ll.addView(adview, params);
            }

            mTextView = v.findViewById(R.id.text);
            mTextView.setTextSize(Setting.sFontSize);
            mTextView.setText(mStr);
            mRatingBar = v.findViewById(R.id.ratingbar);
            // The listener is registered before the saved rating is applied. Any callback fired by
            // that programmatic change goes to onRatingChanged, which stores the value again.
            mRatingBar.setOnRatingBarChangeListener(this);
            mRatingBar.setRating(Setting.getRatingScore(getActivity(), mNum));
            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }
        
        @Override
        public void onResume() {
            super.onResume();
        }
        
        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
        }

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			
			// Saves every change, whether from the user or from code, keyed by this page's mNum.
			Setting.saveRating(getActivity(), mNum, rating);
		}
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // The remove-ad and rate entries are added only when their conditions hold.
        // onOptionsItemSelected handles share and settings and passes every other id to the
        // superclass.
        SubMenu sub1 = menu.addSubMenu("Menu");  

        if (Setting.isOpenCountReach(getApplicationContext())) {
        	sub1.add(Menu.NONE,Config.MENU_REMOVE_AD,0,this.getResources().getString(R.string.removead));
        }
        sub1.add(Menu.NONE,Config.MENU_SHARE_ID,1,this.getResources().getString(R.string.share));
        sub1.add(Menu.NONE,Config.MENU_SETTINGS,2,this.getResources().getString(R.string.settings));
        if (AppRater.getEditor(this) != null) {
        	sub1.add(Menu.NONE,Config.MENU_RATE_APP,3, this.getResources().getString(R.string.rate_app));
        }
        MenuItem subMenu1Item = sub1.getItem();
        subMenu1Item.setIcon(R.drawable.menu_moreoverflow);
        subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        
		return super.onCreateOptionsMenu(menu);
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case Config.MENU_SHARE_ID:
			// The visible page's fragment, also when getItem did not make it in this activity.
			String str = getPage(mPager.getCurrentItem()).getSiCiString();
			Intent intent=new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, mSiMing);
			intent.putExtra(Intent.EXTRA_TEXT, mSiMing+"\n"+str);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			Intent i = Intent.createChooser(intent, "分享");
	        startActivity(i);
			break;
		case Config.MENU_SETTINGS:
			int index = 0;
			// Maps the current size to a dialog choice: below 20 gives 0, exactly 20 gives 1,
			// above gives 2. Example: 22 gives 2. This assumes R.array.font_size lists its choices
			// in the same order as the 18/20/22 cases below.
			if (Setting.sFontSize < 20) {
				index = 0;
			}else if (Setting.sFontSize == 20) {
				index = 1;
			}else {
				index = 2;
			}

	        mAlertDialog = new AlertDialog.Builder(this)
	            .setTitle(R.string.app_name)
	            .setSingleChoiceItems(R.array.font_size, index, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Setting.sFontSize = 18;
							break;
						case 1:
							Setting.sFontSize = 20;
							break;
						case 2:
							Setting.sFontSize = 22;
							break;
						default:
							break;
						}
						// The visible page and the neighbours the pager keeps attached are resized
						// at once. Others pick up Setting.sFontSize when onCreateView next runs.
						for (int p = mPager.getCurrentItem() - 1; p <= mPager.getCurrentItem() + 1; p++) {
							ArrayListFragment f = getPage(p);
							if (f != null) {
								f.setFontSize();
							}
					    }
						// Persists the new size, then closes the dialog through the field assigned
						// when it was built.
						Setting.saveFontSize(mContext);
						mAlertDialog.dismiss();
					}
				}).create();
			mAlertDialog.show();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Returns false even for the two ids handled above.
		return false;
	}
	/**
	 * The FragmentManager keeps each page's fragment under FragmentPagerAdapter's tag, also after a
	 * rotation; null for a page that was never shown.
	 */
	private ArrayListFragment getPage(int position) {
		return (ArrayListFragment) getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":" + position);
	}
	@Override
	public void onPageScrollStateChanged(int state) {

	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
		
	}
	@Override
	public void onPageSelected(int position) {
		// position comes from the pager and is below sSimingCount, so sSiMingStr must hold at
		// least that many titles. mSiMing feeds the subject and first line of shared text.
		sActionBar.setTitle(sSiMingStr.get(position));
		mSiMing = sSiMingStr.get(position);
    }
}
