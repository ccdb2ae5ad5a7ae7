/*
 * Shows the home list: a header row followed by one row per title read from the poem XML, each
 * with a per-poem image and a rating badge. onCreate loads settings, bumps the stored open count,
 * parses the XML through ReadXmlHelper and hands the titles to EfficientAdapter. Tapping the
 * header opens Introduce; tapping a title opens SiciPage with the whole title list and the chosen
 * index. The open count stored by Setting gates both the remove-ad menu item and what the back key
 * does.
 */
package com.eldano.poem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.util.ArrayList;

import net.youmi.android.appoffers.CheckStatusNotifier;
import net.youmi.android.appoffers.YoumiOffersManager;

public class GuPoemActivity extends BaseActivity implements CheckStatusNotifier{
	private ListView mListView;
	EfficientAdapter mAdapter;
	public Context mContext;
	
	int widthPixels;
	int heightPixels;
	float density;
	
	/**
	 * Row 0 is the header, so title rows are shifted by one: with three titles getCount is 4, the
	 * count sent is 3, and tapping position 2 sends index 1.
	 */
	AdapterView.OnItemClickListener mListListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			if( position == 0 )
			{
				intent.setClass(GuPoemActivity.this, Introduce.class);
			}
			else
			{
				intent.setClass(GuPoemActivity.this, SiciPage.class);
				bundle.putStringArrayList(ReadXmlHelper.SIMING, mAdapter.getList());
				bundle.putInt(ReadXmlHelper.SIMING_COUNT, mAdapter.getCount()-1);
				bundle.putInt(ReadXmlHelper.SIMING_INDEX, position-1);
				intent.putExtras(bundle);
			}
			startActivity(intent);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The offers manager is set up before the layout and the status check, and this activity
		// receives the status callbacks, which it leaves empty.
		YoumiOffersManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET");
		setContentView(R.layout.main);
		YoumiOffersManager.checkStatus(this, this);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		Setting.load(this);
		// Increments the stored open count each time onCreate runs; the menu and the back key read
		// it later.
		Setting.saveCount(this);
		mContext = this;
		// Load screen width, height and density to size the list text.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		density = dm.density;
		
		mListView = (ListView)findViewById(R.id.listview);
		mAdapter = new EfficientAdapter(this);
		// Must run after the metrics are read, since the width it passes is derived from them, and
		// before the adapter is attached.
		loadMediaItem(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mListListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows so each badge re-reads its rating from Setting when the user comes
		// back.
		mListView.invalidateViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SubMenu subMenu1 = menu.addSubMenu("Menu");
		
		// Offered only once the open count has passed Config.OPENCOUNT.
		if (Setting.isOpenCountReach(getApplicationContext())) {
			subMenu1.add(Menu.NONE, Config.MENU_REMOVE_AD, Menu.NONE, this
					.getResources().getString(R.string.removead));
		}

		// The rate item appears only when AppRater.getEditor returns a non-null editor.
		if (AppRater.getEditor(this) != null ) {
			subMenu1.add(Menu.NONE, Config.MENU_RATE_APP, 3, this.getResources()
					.getString(R.string.rate_app));
		}
		
		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.menu_moreoverflow);
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		
		// Only the key-down of back is handled here; it is consumed whether it shows dialog 1 or
		// finishes, and back key-up and all other keys go to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (Setting.isOpenCountReach(getApplicationContext())) {
				showDialog(1);
			}
			else {
				this.finish();
			}
		}
		else
		{
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	
	public void loadMediaItem(Activity context) {
		ReadXmlHelper.ReadXMLReq.initXml(this);
		ArrayList<String> list = ReadXmlHelper.ReadXMLReq.getArray( ReadXmlHelper.ReadXMLReq.SIMING,
				0, (int)((widthPixels - 114) * density ));
		mAdapter.setList(list);
	}
	
	/**
	 * Feeds two row types: the image header at position 0 and a title row for each list entry
	 * after it.
	 */
	private static class EfficientAdapter extends BaseAdapter {
		private static final int TYPE_FRONT = 0;
		private static final int TYPE_AFTER = 1;
		private LayoutInflater mInflater;
		Context mContext;
		private ArrayList<String> mList;
		
		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
		}
		
		public ArrayList<String> getList() {
			return mList;
		}

		public void setList(ArrayList<String> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			// The extra 1 is the header; a null list, as when the XML failed to load, leaves only
			// that row.
			return (mList == null) ? 1 : mList.size()+1;
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		static class ViewHolderAfter {
			ImageView mImage;
			TextView mTitle;
			ImageView mFlag;
		}
		
		static class ViewHolderFront {
			ImageView mImage;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderAfter holderAfter = null;
			ViewHolderFront holderFront = null;
			int type = getItemViewType(position);
             
            // A recycled view holding the other row type must be inflated anew.
            boolean newview = false;
            if (convertView != null) {
                switch (type) {
                case TYPE_FRONT:
                    if (convertView.getTag() instanceof ViewHolderAfter) {
                        newview = true;
                    }
                    break;
                case TYPE_AFTER:
                    if (convertView.getTag() instanceof ViewHolderFront) {
                        newview = true;
                    }
                    break;
                default:
                    break;
                }
            }
			
			if (convertView == null || newview) {
				switch (type) {
				case TYPE_FRONT:
					convertView = mInflater.inflate(R.layout.item_front, null);
					holderFront = new ViewHolderFront();
					holderFront.mImage = convertView.findViewById(R.id.front_img);
					convertView.setTag(holderFront);
					break;
				case TYPE_AFTER:
					convertView = mInflater.inflate(R.layout.item_after, null);
					holderAfter = new ViewHolderAfter();
					holderAfter.mTitle = convertView.findViewById(R.id.after_text);
					holderAfter.mImage = convertView.findViewById(R.id.after_img);
					holderAfter.mFlag = convertView.findViewById(R.id.after_flag);
					convertView.setTag(holderAfter);
					break;
				default:
					break;
				}
			}
			else {
				switch (type) {
				case TYPE_FRONT: // no need to reload layout
					holderFront = (ViewHolderFront) convertView.getTag();
					break;
				case TYPE_AFTER: // no need to reload layout
					holderAfter = (ViewHolderAfter) convertView.getTag();
					break;
				default:
					break;
				}
			}
			
			switch (type) {
			case TYPE_FRONT:
				holderFront.mImage.setImageResource(R.drawable.titlebg);
				break;
			case TYPE_AFTER:
				// The list index is position minus one; the image is looked up by name, so
				// position 1 uses drawable p1.
				holderAfter.mTitle.setText(mList.get(position-1));
				int id = mContext.getResources().getIdentifier("p" + position,
						"drawable", "com.eldano.poem");
				holderAfter.mImage.setBackgroundResource(id);
				holderAfter.mFlag.setVisibility(View.VISIBLE);
				// The badge picks the band the score falls in, (0,1] shows one up to (4,5] shows
				// five, so 3.5 shows four; the default 0.0 or anything above 5 hides it.
				float score = Setting.getRatingScore(mContext, position - 1);
				if (score > 0.0f && score <= 1.0f) {
					holderAfter.mFlag.setBackgroundResource(R.drawable.one);
				} else if (score > 1.0f && score <= 2.0f) {
					holderAfter.mFlag.setBackgroundResource(R.drawable.two);
				} else if (score > 2.0f && score <= 3.0f) {
					holderAfter.mFlag.setBackgroundResource(R.drawable.three);
				} else if (score > 3.0f && score <= 4.0f) {
					holderAfter.mFlag.setBackgroundResource(R.drawable.four);
				} else if (score > 4.0f && score <= 5.0f) {
					holderAfter.mFlag.setBackgroundResource(R.drawable.five);
				} else {
					holderAfter.mFlag.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
			}

			
			return convertView;
		}
		
        @Override
        public int getViewTypeCount() {
            // Must match the two types returned by getItemViewType so the list recycles views per
            // type.
            return 2;
        }
        
        @Override
        public int getItemViewType(int position) {
        	int type = 0;
        	if (position == 0) {
        		type = TYPE_FRONT;
        	}
        	else {
        		
        		type = TYPE_AFTER;
        	}
            return type;
        }
		
	}

	@Override
	public void onCheckStatusConnectionFailed(Context context) {
	}

	@Override
	public void onCheckStatusResponse(Context context, boolean arg1, boolean arg2,
			boolean arg3) {
	}
	
}
