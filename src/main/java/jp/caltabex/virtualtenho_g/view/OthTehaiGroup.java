/*
 * Draws another player's hand as a row of tile images, face-down or face-up, in one of four
 * orientations chosen by the rotate attribute. Callers change state through reset, redrawTehai,
 * haipai, tumo, tapai, tsumogiri and openTehai, which update the concealed-tile count, the 14-slot
 * id array or the draw flags and then invalidate; onDraw paints from that state alone. Melds are
 * not painted here but handed to up to four FooRouView instances supplied through setFoorouView.
 * Nothing is drawn until SetFactory has stored the shared image factory.
 */
package jp.caltabex.virtualtenho_g.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import jp.caltabex.virtualtenho_g.R;
import jp.caltabex.virtualtenhoengine.FoorouData;
import jp.caltabex.virtualtenhoengine.TehaiData;

public class OthTehaiGroup extends View
{
	/**
	 * Tile cell sizes and padding come from layout attributes; -1 means unset, and adjst leaves
	 * negative values unchanged.
	 */
	int haiWidth       = -1;
	int haiHeight      = -1;
	int haiOmoteWidth  = -1;
	int haiOmoteHeight = -1;
	/**
	 * Orientation selector for onDraw: 0 down, 1 right, 2 up, and any other value left.
	 */
	int haiRotate      = 0;
	int haiPadding     = -1;
	
	
	/**
	 * 手牌画像ファクトリ
	 */
	protected static HaiImgFactory mHaiImg;

	/**
	 * 裏手牌枚数
	 */
	protected int mUrahaiNum = 0;
	
	/**
	 * ツモ牌に裏手牌サイズの手牌画像を表示するかどうか
	 */
	protected boolean mDrawTumohai = false;
	

	/**
	 * 副露数
	 */
	protected int mFuurouNum = 0;
	
	/**
	 * 副露ビュー
	 */
	protected FooRouView[] mFoorouView = { null, null, null, null };
	
	/**
	 * 牌を抜き出すポイント(-1で解除)
	 */
	protected int mTapaiColumn = -1;
	
	//牌タイプ
	int mType = 0;
	
	//配牌モードのときはtrue
	boolean mModeHaipai = false;
	
	//内部に牌を持つ
	int[] mTehai = {-2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2};
	
	//手牌開手を行う場合はtrue
	boolean mOpen = false; 
	
	/**
	 * With attrs null, as from the one-argument constructor, every size stays -1 and rotation
	 * stays 0.
	 */
	public OthTehaiGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		//XMLからの指定があれば幅他を変更する
		if(attrs != null)
		{
			TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.jp_caltabex_virtualtenho_g);
			
			//幅と高さ
			haiWidth  = arr.getInt(R.styleable.jp_caltabex_virtualtenho_g_tehai_width , -1);
			haiHeight = arr.getInt(R.styleable.jp_caltabex_virtualtenho_g_tehai_height, -1);
			
			//開手の幅と高さ
			haiOmoteWidth  = arr.getInt(R.styleable.jp_caltabex_virtualtenho_g_tehai_omotewidth , -1);
			haiOmoteHeight = arr.getInt(R.styleable.jp_caltabex_virtualtenho_g_tehai_omoteheight, -1);
			
			// Face-up sizes fall back to the face-down sizes, so a layout giving only tehai_width
			// and tehai_height draws both states at one size.
			if(haiOmoteWidth  < 0) haiOmoteWidth  = haiWidth;
			if(haiOmoteHeight < 0) haiOmoteHeight = haiHeight;
			
			//回転
			haiRotate = arr.getInt(R.styleable.jp_caltabex_virtualtenho_g_tehai_rotate, 0);
			
			//ツモpadding
			haiPadding = arr.getInt(R.styleable.jp_caltabex_virtualtenho_g_tehai_padding, -1);
		}
	}
	
	/**
	 * 指定した値分手牌の幅高さなどが調整される
	 */
	public void adjst(float adjust_val)
	{
		// Each positive size is scaled and truncated, e.g. 33 with 1.5 gives 49, while an unset -1
		// stays -1.
		haiWidth       = adjustImpl(adjust_val, haiWidth);
		haiHeight      = adjustImpl(adjust_val, haiHeight);
		haiOmoteWidth  = adjustImpl(adjust_val, haiOmoteWidth);
		haiOmoteHeight = adjustImpl(adjust_val, haiOmoteHeight);
		haiPadding     = adjustImpl(adjust_val, haiPadding);
	}
	
	
	public OthTehaiGroup(Context context){this(context, null);}
	
	public void redrawTehai(TehaiData tehai, boolean open)
	{
		//副露もろもろリセット
		this.reset();
		
		//本体のView(TehaiGroup)のデータから副露を再生成
		mUrahaiNum = 13;
		// The count starts at 13 so doFuurou can take three per meld while filling the next
		// FooRouView; the next line replaces it with the engine's concealed count, so only the
		// meld views and meld count come from this loop.
		for(int i=0; i<tehai.mFoorouNum; i++) this.doFuurou(tehai.mFuurouList[i]);
		mUrahaiNum = tehai.mInnerHaiNum;
		mOpen = open;
		// openTehai fills the id slots and sets that same count again.
		if(open) this.openTehai(tehai);
		invalidate();
	}
	
	/**
	 * 副露やツモ牌もろもろリセット
	 */	
	public void reset()
	{
		mUrahaiNum = 0;
		mTapaiColumn = -1;
		mDrawTumohai = false;
		mOpen = false;
		mFuurouNum = 0;
		for(int i=0; i<mTehai.length; i++) mTehai[i] = -2;
		// Meld views are only hidden, and doFuurou refills them in order from index 0.
		for(int i=0; i<4; i++) {
			if(mFoorouView[i] != null) mFoorouView[i].setVisibility(View.GONE);
		}
		invalidate();
	}

	/**
	 * 副露ビュー設定
	 */
	public void setFoorouView(FooRouView[] foorou)
	{
		// Arrays shorter than four are ignored; only the first four entries are used, and each
		// must be non-null because setHaiType is called on it.
		if(foorou.length < 4) return;
		for(int i=0; i<4; i++)
		{
			mFoorouView[i] = foorou[i];
			mFoorouView[i].setHaiType(1);
		}
	}

	/**
	 * 副露ビュー設定
	 */
	public void setFoorouView(FooRouView p1, FooRouView p2, FooRouView p3, FooRouView p4)
	{
		//順にセットしておく
		mFoorouView[0] = p1; 
		mFoorouView[1] = p2; 
		mFoorouView[2] = p3; 
		mFoorouView[3] = p4; 
		
		// All four views must be non-null, since setHaiType is called on each.
		for(int i=0; i<4; i++) mFoorouView[i].setHaiType(1);
	}
	
	/**
	 * ツモ牌を取る
	 */
	public void tumo()
	{
		// A draw closes the hand, clears any tapai gap and shows a face-down extra tile.
		mOpen = false;
		mTapaiColumn = -1;
		mDrawTumohai = true;
		invalidate();		
	}
	
	/**
	 * ツモぎる
	 */
	public void tsumogiri()
	{
		// Hides the drawn tile again; the concealed count is unchanged.
		mTapaiColumn = -1;
		mDrawTumohai = false;
		invalidate();		
	}
	
	/**
	 *  任意の位置の牌を取る
	 */
	public void tapai(int column)
	{
		// onDraw leaves this face-down column blank and shows the draw slot, so a tile seems to
		// move from that column to the draw position; the count itself is not reduced.
		mTapaiColumn = column;
		mDrawTumohai = true;
		invalidate();
	}

	/**
	 * 副露
	 */
	public void doFuurou(FoorouData fuurou)
	{
		// Only four melds are tracked and later calls are ignored; the counts change even with no
		// view set, e.g. 13 concealed tiles become 10 after one meld.
		if(mFuurouNum < 4)
		{
			if(mFoorouView[mFuurouNum] != null)
			{
				mFoorouView[mFuurouNum].setHai(fuurou, true, true);
			}
			++mFuurouNum;
			mUrahaiNum -= 3;
		}
	}

	/**
	 * The factory is static, so one call serves every instance.
	 */
	public static void SetFactory(HaiImgFactory img)
	{
		mHaiImg = img;
	}
	
	public int setHaiType(int type)
	{
		return mType = type;
	}
	
	public void addHai(int inc, boolean redraw)
	{
		// inc may be negative to remove tiles.
		mUrahaiNum += inc;
		if(redraw) invalidate();
	}

	public void haipai(int[] haiId, int offset, int num, boolean open)
	{
		mModeHaipai = true;
		mOpen = open;
		// Face-up deals copy num ids from haiId at offset into the slots after the tiles already
		// held, e.g. with 4 held and num 4 they land in slots 4 to 7; face-down deals only raise
		// the count.
		if(mOpen) {for(int i=0; i<num; i++) {mTehai[mUrahaiNum + i] = haiId[offset + i];}}
		mUrahaiNum += num;
		invalidate();
	}

	public void reepai(TehaiData tehai, boolean open)
	{
		// A face-down hand keeps its current count and only repaints.
		mModeHaipai = false;
		mOpen = open;
		if(mOpen) {openTehai(tehai);}
		invalidate();
	}
	
	public void setHaiNum(int num, boolean redraw)
	{
		mUrahaiNum = num;
		if(redraw) invalidate();
	}

	/**
	 * 手牌開手を行う
	 * TehaiDataの情報から牌IDを作成して、OtherTehaiGroupの構造体のに格納する。
	 *
	 */
	public void openTehai(TehaiData tehai)
	{
		mOpen = true;
		
		// With the count taken from the engine, slot mUrahaiNum becomes the draw slot filled
		// below.
		mUrahaiNum = tehai.mInnerHaiNum;
		
		//とりあえず全部の牌IDを-2に初期化
		for(int i=0; i<mTehai.length; i++)
		{
			mTehai[i] = -2; 
		}
		
		//手牌データの牌毎枚数から牌種インデクス(=牌ID)に変換
		int max_haikind = tehai.mHaiMaisuuInner.length;
		int haiId       = 0;
		boolean readTsumohai = false;
		
		//ツモ牌がないときは読み込み済みとして扱う
		if(tehai.mTsumohai < 0) readTsumohai = true;  
		
		// Kinds are walked in ascending order and each count expands into that many ids, so the
		// slots come out sorted; with counts kind 3 twice and kind 7 once, mTsumohai 7 and a count
		// of 2, slots 0 and 1 get 3 and slot 2 gets 7.
		for(int j=0; j<max_haikind && haiId < mTehai.length; j++)
		{
			//さらに枚数分切り出したかどうかのループを廻す
			for(int i=0; i<tehai.mHaiMaisuuInner[j]; i++)
			{
				//まだ手牌を読んでないツモ牌(のIDが渡ってきているとき)なら、ツモ牌の位置にIDを格納
				if(!readTsumohai && (j == tehai.mTsumohai))
				{
					// Only the first copy of the drawn kind goes to the draw slot; later copies of
					// it stay in the sorted part.
					readTsumohai = true;
					mTehai[mUrahaiNum] = j;
				}
				else //読んでないツモ牌ではないならば、牌を切り出す
				{
					mTehai[haiId++] = j;
				}
			}
		}
		
		invalidate();		
	}	

	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Without the shared factory there are no images to draw.
		if(mHaiImg == null) return;
		
		if(haiRotate == 0) //下向き
		{
			final int height = this.getHeight(); 
			// Cells are a fixed fourteenth of the view width, ignoring the size attributes, and
			// the remainder minus right padding shifts only the draw tile: a 705-pixel view with
			// no padding gives 50-pixel cells and a 5-pixel shift.
			final int width  = this.getWidth() / 14; //ツモ重視なので14幅モードで描く
			final int offset = this.getWidth() % 14 - this.getPaddingRight();
			if(!mOpen)
			{
				//設定された画像幅をソース
				RotateableHaiResource haiResource = mHaiImg.get(1);
				Rect src_rect  = haiResource.getBitmapRect(width, height);
				Rect disp_rect = new Rect();
				
				//自分の手牌を裏向きで表示
				for(int i=0; i<mUrahaiNum; i++)
				{
					// The tapai column is left blank so the tile looks lifted out.
					if(mTapaiColumn == i) continue;
					
					//牌種別に応じた画像を表示
					int left   = i * width;
					disp_rect.set(left, 0, left + width, height);
					
					canvas.drawBitmap(haiResource.getOtahai(2, width, height), src_rect, disp_rect, null);
				}
				
				//ツモ牌を表示
				if(mDrawTumohai)
				{
					// The draw tile uses the cell just after the last concealed tile.
					int left   = mUrahaiNum * width;
					disp_rect.set(left + offset, 0, left + width + offset, height);

					//ツモ牌表示位置は手牌の右側に離す
					canvas.drawBitmap(haiResource.getOtahai(2, width, height), src_rect, disp_rect, null);
				}
			}
			else
			{
				//設定された画像幅をソース
				RotateableHaiResource haiResource = mHaiImg.get(1);
				Rect src_rect  = haiResource.getBitmapRect(width, height);
				Rect disp_rect = new Rect();
				
				//自分の手牌を表向きで表示
				for(int i=0; i<mUrahaiNum; i++)
				{
					// Drawing stops at the first empty slot, so only the filled prefix of the id
					// array appears.
					if(i >= mTehai.length || mTehai[i] < 0) break;
					
					//牌種別に応じた画像を表示
					int left   = i * width;
					disp_rect.set(left, 0, left + width, height);
					canvas.drawBitmap(haiResource.getOmoteHai(mTehai[i], 0, width, height), src_rect, disp_rect, null);
				}
				
				//ツモ牌を表示
				if(mTehai[mUrahaiNum] >= 0)
				{
					// Slot mUrahaiNum is read for the drawn tile, so in open mode the count must
					// stay below 14.
					int left   = mUrahaiNum * width;
					disp_rect.set(left + offset, 0, left + width + offset, height);
					
					//ツモ牌表示位置は手牌の右側に離す
					canvas.drawBitmap(haiResource.getOmoteHai(mTehai[mUrahaiNum], 0, width, height), src_rect, disp_rect, null);
				}
			}
		}
		else if(haiRotate == 1) //右向き
		{
			if(!mOpen) //裏向きの場合
			{
				//設定された画像幅をソース
				RotateableHaiResource haiResource = mHaiImg.get(1);
				Rect src_rect  = haiResource.getBitmapRect(haiWidth, haiHeight);
				Rect disp_rect = new Rect();
				
				// 牌の高さの60%ずつずらして下詰めで並べる
				final  int width  = haiWidth;
				final  int height = haiHeight;
				final  int release = height * 60 / 100;
				final  int start    = this.getWidth() - width;
				// The column is bottom-aligned: with height 40 (step 24), 13 tiles, padding 10 and
				// a 400-pixel view, bottom is 400 - (312 + 40 + 10 + 16) = 22, the draw tile spans
				// 22 to 62, the first concealed tile starts at 56 and the last ends at 384.
				final  int bottom   = this.getHeight() - (release * mUrahaiNum + height + haiPadding + (height - release)); 
				
				//裏向きの牌画像
				final Bitmap otahai = haiResource.getOtahai(1, width, height);
				
				int row = bottom;
				// The draw tile sits at the top, above the column.
				if(mDrawTumohai)
				{
					disp_rect.set(start, row, start+width, row+height);
					
					//ツモ牌表示位置は手牌の右側に1段離す
					canvas.drawBitmap(otahai, src_rect, disp_rect, null);
				}
				
				row += (haiPadding + release);
				 
				//自分の手牌を表示(0から順に表示)
				for(int i=0; i<mUrahaiNum; i++)
				{
					if(this.mTapaiColumn != i)
					{
						disp_rect.set(start, row, start+width, row+height);
						canvas.drawBitmap(otahai, src_rect, disp_rect, null);
					}
					// The row advances even past the skipped tapai tile, so the gap keeps its
					// place.
					row += release;
				}
			}
			else
			{
				//設定された画像幅をソース
				RotateableHaiResource haiResource = mHaiImg.get(1);
				Rect src_rect  = haiResource.getBitmapRect(haiOmoteWidth, haiOmoteHeight);
				Rect disp_rect = new Rect();
				
				// 牌の高さの75%ずつずらして下詰めで並べる
				final  int width  = this.haiOmoteWidth;
				final  int height = this.haiOmoteHeight;
				// Same layout with 75 percent steps for the face-up images.
				final  int release = height * 75 / 100;
				final  int start    = this.getWidth() - this.haiOmoteWidth;
				final  int bottom   = this.getHeight() - (release * mUrahaiNum + height + haiPadding + (height - release)); 
				 
				int row = bottom; 
				
				//ツモ牌を表示
				if(mTehai[mUrahaiNum] >= 0)
				{
					disp_rect.set(start, row, start+width, row+height);
					canvas.drawBitmap(haiResource.getOmoteHai(mTehai[mUrahaiNum], 270, width, height), src_rect, disp_rect, null);
				}
				
				row += (haiPadding + release);
				
				//自分の手牌を表示(0から順に表示)
				for(int i=0; i<mUrahaiNum; i++)
				{
					if(i >= mTehai.length || mTehai[i] < 0) break;
					
					disp_rect.set(start, row, start+width, row+height);
					// Ids are read from mUrahaiNum - 1 down to 0, putting the last slot nearest
					// the draw tile at the top, while the stop test checks slot i.
					canvas.drawBitmap(haiResource.getOmoteHai(mTehai[mUrahaiNum - i - 1], 270, width, height), src_rect, disp_rect, null);
					row += release;
				}
			}
		}
		else if(haiRotate == 2) //上向き
		{
			if(!mOpen) 
			{
				//ソースとなる手牌画像のサイズを取り出す
				RotateableHaiResource haiResource = mHaiImg.get(0);
				Rect src_rect  = haiResource.getBitmapRect(haiWidth, haiHeight);
				Rect disp_rect = new Rect();
				
				// 右端から左へ並べる
				final  int width  = haiWidth;
				final  int height = haiHeight;
				final  int start    = this.getWidth() - width;
				
				final Bitmap tehai_bmp = haiResource.getOtahai(2, width, height);
				
				//手牌描画
				int column = start;
				// Slot 0 is at the right edge and each later tile one cell further left; a tapai
				// cell is left blank but still uses its width.
				for(int i=0; i<mUrahaiNum; i++)
				{
					if(mTapaiColumn != i)
					{
						disp_rect.set(column, 0, column+width, height);
						canvas.drawBitmap(tehai_bmp, src_rect, disp_rect, null);
					}
					column -= width;
				}

				//ツモ牌は手牌からpadding分離す
				column -= haiPadding;
				
				//ツモ牌描画
				if(mDrawTumohai)
				{
					disp_rect.set(column, 0, column+width, height);
					canvas.drawBitmap(tehai_bmp, src_rect, disp_rect, null);
				}
			}
			else
			{
				//ソースとなる手牌画像のサイズを取り出す
				RotateableHaiResource haiResource = mHaiImg.get(0);
				Rect src_rect  = haiResource.getBitmapRect(haiOmoteWidth, haiOmoteHeight);
				Rect disp_rect = new Rect();
				
				// 右端から左へ並べる
				final  int width  = haiWidth;
				final  int height = haiHeight;
				final  int start    = this.getWidth() - width;
				
				//手牌描画
				int column = start;
				for(int i=0; i<mUrahaiNum; i++)
				{
					if(i >= mTehai.length || mTehai[i] < 0) break;
					
					disp_rect.set(column, 0, column+width, height);
					canvas.drawBitmap(haiResource.getOmoteHai(mTehai[i], 180, haiOmoteWidth, haiOmoteHeight), src_rect, disp_rect, null);
					column -= width;
				}

				//ツモ牌は手牌からpadding分離す
				column -= haiPadding;
				
				//ツモ牌描画
				if(mTehai[mUrahaiNum] >= 0)
				{
					disp_rect.set(column, 0, column+width, height);
					canvas.drawBitmap(haiResource.getOmoteHai(mTehai[mUrahaiNum], 180, haiOmoteWidth, haiOmoteHeight), src_rect, disp_rect, null);
				}
			}
		}
		else //左向き
		{
			if(!mOpen) //裏向きの場合
			{
				//設定された画像幅をソース
				RotateableHaiResource haiResource = mHaiImg.get(1);
				Rect src_rect  = haiResource.getBitmapRect(haiWidth, haiHeight);
				Rect disp_rect = new Rect();

				
				final  int width  = haiWidth;
				final  int height = haiHeight;
				// Tiles run down from the top-left corner in 60 percent steps, and the draw tile
				// follows after an extra padding gap.
				final  int release = height * 60 / 100;
				
				//裏向きの牌画像
				final Bitmap otahai = haiResource.getOtahai(3, width, height);
				int row = 0;
				int col = 0;
				for(int i=0; i<mUrahaiNum; i++)
				{
					if(this.mTapaiColumn != i)
					{
						disp_rect.set(col, row, col+width, row+height);
						canvas.drawBitmap(otahai, src_rect, disp_rect, null);
					}
					row += release;
				}
				row += haiPadding;
				if(mDrawTumohai)
				{
					disp_rect.set(col, row, col+width, row+height);
					canvas.drawBitmap(otahai, src_rect, disp_rect, null);
				}
			}
			else
			{
				//設定された画像幅をソース
				RotateableHaiResource haiResource = mHaiImg.get(1);
				Rect src_rect  = haiResource.getBitmapRect(haiOmoteWidth, haiOmoteHeight);
				Rect disp_rect = new Rect();
				
				// 牌の高さの75%ずつずらし、25%分オフセットして上から並べる
				final  int width  = this.haiOmoteWidth;
				final  int height = this.haiOmoteHeight;
				final  int release = height * 75 / 100;
				// The first face-up tile is shifted by 40 percent of the face-down height minus 25
				// percent of its own, e.g. heights 40 and 48 give 16 - 12 = 4 pixels.
				final  int offset  = this.haiHeight * 40 / 100 - height * 25 / 100;
				
				int row = offset;
				int col = 0;
				
				//自分の手牌を表示(0から順に表示)
				for(int i=0; i<mUrahaiNum; i++)
				{
					if(i >= mTehai.length || mTehai[i] < 0) break;
					
					// With col at 0, a right edge of width equals col + width.
					disp_rect.set(col, row, width, row+height);
					canvas.drawBitmap(haiResource.getOmoteHai(mTehai[i], 90, width, height), src_rect, disp_rect, null);
					row += release;
				}

				row += haiPadding;
				
				//ツモ牌を表示
				if(mTehai[mUrahaiNum] >= 0)
				{
					disp_rect.set(col, row, col+width, row+height);
					canvas.drawBitmap(haiResource.getOmoteHai(mTehai[mUrahaiNum], 90, width, height), src_rect, disp_rect, null);
				}
			}
		}
	}
	
	/**
	 * 計算インライン
	 */
	private int adjustImpl(float adjust_val, int val)
	{
		// Only positive values are scaled, so -1 and 0 are kept; the cast truncates toward zero.
		return (val > 0) ? (int)((float)val * adjust_val) : val;
	}
}
