/*
 * Runs the form for posting or editing a listing whose kind comes from the "type" extra, with up
 * to eight photos in a grid. Editing starts when a serialized entity is passed, which pre-fills
 * the fields and server photos. On publish, the fields are validated and every photo with no
 * server id is Base64-encoded on an io thread. Those photos are then uploaded one per request
 * through DataLoader. taskFinished writes each returned id into selectList, moves mUploadIndex on,
 * and finally sends goodsParams with the comma-joined ids. selectList, mUploadBase64List,
 * mUploadIndex and goodsParams are shared across these steps.
 */
package com.module.service_module.recruit;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.entity.UploadPhotoBean;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.Base64;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.adapter.MSpinnerAdapter;
import com.elmevia.model.EventManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.adapter.GridImageAdapter;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.module.service_module.recruit.adapter.SecondHandEntity;
import com.zc.hsxy.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能:二手物品发布
 */

public class GoodsReleaseActivity extends NavbarActivity {

	/**
	 * Filled by ButterKnife.bind in onCreate, so it is null until then.
	 */
	@BindView(R.id.recycler_public_photo)
	RecyclerView mRecyclerView;

	//控件
	private LinearLayout stylePriceLayout;
	/**
	 * Looked up with findViewById in InitView rather than bound, so they exist only after InitView
	 * runs.
	 */
	private EditText etGoodsName, etGoodsPrice, etGoodsDesc, etContact, etContactPhone;
	private LinearLayout btnMode;
	private Spinner modeSpinner;
	//交易方式
	private int transMode = 0;
	//图片文件
	private ArrayList<String> mUpLoadPathList = new ArrayList<>();
	//页面请求码
	private final int DATA_CHANGE_CODE = 0x1001;
	/**
	 * Dialog id passed to showDialogCustom while encoding, uploading and sending are in progress.
	 */
	private final int DIALOG_LODING = 0x100;

	/**
	 * Read from the "type" extra with a default of 1; only 1 shows the price and trade-mode
	 * section and requires a price.
	 */
	private int nativeCode;//1二手交易，2寻物启示，3失物招领

	//对象参数
	private String mGoodsName, mGoodsPrice, mGoodsDesc, mGoodsContact, mGoodsContactPhone;
	//修改参数
	private SecondHandEntity.ItemsEntity mItemsEntity;
	/**
	 * Set when an entity arrives; it switches the title, pre-fills the form and adds "id" to the
	 * request.
	 */
	private boolean isEdit = false;
	//文章id，用来识别修改
	private int mArticleId;

	/**
	 * Kept so onDestroy can dispose the encoding subscription if the activity goes away mid-work.
	 */
	private Disposable mDisposable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_release);
		// Must precede InitView, because initStaticRecyclerView uses the bound mRecyclerView.
		ButterKnife.bind(this);
		InitView();
		// Runs after InitView because it relies on modeSpinner and isEdit being set there.
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void InitView() {
		findViewById(R.id.textview_right_text).setVisibility(View.GONE);

		stylePriceLayout = (LinearLayout) findViewById(R.id.goods_release_style_price);
		etGoodsName = (EditText) findViewById(R.id.goods_name);

		btnMode = (LinearLayout) findViewById(R.id.lin_btn_mode);
		modeSpinner = (Spinner) findViewById(R.id.goods_spinner_mode);
		etGoodsPrice = (EditText) findViewById(R.id.goods_price);

		etGoodsDesc = (EditText) findViewById(R.id.goods_detailed);
		etContact = (EditText) findViewById(R.id.goods_contact);
		etContactPhone = (EditText) findViewById(R.id.goods_contact_phone);

		//页面的类型判断
		nativeCode = getIntent().getIntExtra("type", 1);
		Bundle bundle = getIntent().getExtras();
		mItemsEntity = (SecondHandEntity.ItemsEntity) bundle.getSerializable("second_handand_entity");
		//是否编辑
		if (mItemsEntity != null) {
			isEdit = true;
			mArticleId = mItemsEntity.getId();
		}
		if (isEdit) {
			titleText(R.string.text_goods_edit);
			// Fills selectList before initStaticRecyclerView hands that list to the adapter, so
			// existing photos show at once.
			InflaterData();
		} else {
			titleText(R.string.activitygoodsrelease_title);
		}
		initStaticRecyclerView();
	}

	private void initData() {

		String[] modes = getResources().getStringArray(R.array.goods_release_transaction_mode);
		modeSpinner.setAdapter(new MSpinnerAdapter(this, modes));
		if (isEdit) {
			// Applied again here because the spinner only now has an adapter; tradingType is
			// 1-based, so a tradingType of 2 selects position 1.
			modeSpinner.setSelection(mItemsEntity.getTradingType() - 1);
		}
		btnMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicking the whole row opens the spinner's dropdown.
				modeSpinner.performClick();
			}
		});
		if (nativeCode == 1) {
			stylePriceLayout.setVisibility(View.VISIBLE);
		} else {
			stylePriceLayout.setVisibility(View.GONE);
		}

		modeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (nativeCode == 1) {
					// Maps position back to the 1-based tradingType (position 0 gives 1); for
					// other kinds it stays 0 and is never sent.
					transMode = position + 1;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void InflaterData() {
		etGoodsName.setText(mItemsEntity.getName());
		etGoodsPrice.setText(mItemsEntity.getPrice() + "");
		etGoodsDesc.setText(mItemsEntity.getContent());
		etContact.setText(mItemsEntity.getLinkMan());
		etContactPhone.setText(mItemsEntity.getPhone());
		//AutoSetTradingType
		modeSpinner.setSelection(mItemsEntity.getTradingType() - 1);
		//填充图片
		if (mItemsEntity.getImages() != null && mItemsEntity.getImages().size() > 0) {
			for (SecondHandEntity.ItemsEntity.ImagesEntity imagesEntity : mItemsEntity.getImages()) {
				// Server photos carry their existing id, so the encoding step skips them and only
				// new photos are uploaded.
				LocalMedia media = new LocalMedia(imagesEntity.getId(), imagesEntity.getPath());
				selectList.add(media);
			}
		}
	}

	/**
	 * 发布
	 */
	public void onPublishClick(View v) {
		// checkData returns true on failure; it also stores the trimmed field values read below.
		if (checkData()) return;
		//传参
		goodsParams.put("name", mGoodsName);//名字
		if (nativeCode == 1) {
			goodsParams.put("tradingType", transMode);//交易方式
		}
		goodsParams.put("price", mGoodsPrice);//价格
		goodsParams.put("content", mGoodsDesc);//简介
		goodsParams.put("linkMan", mGoodsContact);//联系人
		goodsParams.put("phone", mGoodsContactPhone);//联系方式
		goodsParams.put("type", nativeCode);//1二手交易，2寻物启示，3失物招领
		showDialogCustom(DIALOG_LODING);

		// Only when editing; "id" tells the server which post to update.
		if (isEdit)//是否修改
			goodsParams.put("id", mArticleId);

		//后台线程把未上传的图片转成base64
		mDisposable = Observable.fromArray(selectList).map(new Function<List<LocalMedia>, List<UploadPhotoBean>>() {
			@Override
			public List<UploadPhotoBean> apply(List<LocalMedia> localMedias) {
				List<UploadPhotoBean> mList = new ArrayList<>();
				for (int i = 0; i < localMedias.size(); i++) {
					try {
						// An imgId of 0 marks a photo not yet uploaded. The bean keeps i, its
						// position in selectList, so the returned id lands on the right item. For
						// example, [server photo, new A, new B] yields beans with indexes 1 and 2.
						if (localMedias.get(i).getImgId() == 0) {
							mList.add(new UploadPhotoBean(i, Base64.encodeBase64Photo(localMedias.get(i).getCompressPath())));
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Rethrown so the error consumer dismisses the dialog and shows the
						// failure toast.
						throw new RuntimeException(e);
					}
				}
				return mList;
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<List<UploadPhotoBean>>() {
							   @Override
							   public void accept(List<UploadPhotoBean> uploadPhotoBeans) {
								   // Resets progress left over from an earlier attempt before a
								   // new upload chain starts.
								   mUploadIndex = 0;
								   mUploadBase64List.clear();
								   mUploadBase64List.addAll(uploadPhotoBeans);
								   if (mUploadBase64List != null && mUploadBase64List.size() > 0) {
									   startUpload();
								   } else {
									   // Nothing needs uploading, for example when editing without
									   // adding photos, so the post is sent directly.
									   startSend();
								   }
							   }
						   }, new Consumer<Throwable>() {
							   @Override
							   public void accept(Throwable throwable) {
								   removeDialogCustom();
								   Toast.makeText(GoodsReleaseActivity.this, R.string.publish_pic_fail, Toast.LENGTH_SHORT).show();
							   }
						   }
				);
	}

	/**
	 * 检查数据合法性
	 */
	private boolean checkData() {

		final Resources resources = getResources();
		mGoodsName = etGoodsName.getText().toString().trim();
		if (TextUtils.isEmpty(mGoodsName)) {
			Toast.makeText(this, resources.getString(R.string.text_qsr) + resources.getString(R.string.activitygoodsrelease_edittext_price), Toast.LENGTH_SHORT).show();
			return true;
		}
		mGoodsPrice = etGoodsPrice.getText().toString().trim();
		if (TextUtils.isEmpty(mGoodsPrice)) {
			if (nativeCode == 1) {
				Toast.makeText(this, resources.getString(R.string.text_qsr) + resources.getString(R.string.goods_price), Toast.LENGTH_SHORT).show();
				return true;
			} else {
				// Price is optional for the other kinds and is sent as "0.00".
				mGoodsPrice = "0.00";
			}
		}
		mGoodsDesc = etGoodsDesc.getText().toString().trim();
		if (TextUtils.isEmpty(mGoodsDesc)) {
			Toast.makeText(this, resources.getString(R.string.activitygoodsrelease_edittext_content), Toast.LENGTH_SHORT).show();
			return true;
		}
		mGoodsContact = etContact.getText().toString().trim();
		if (TextUtils.isEmpty(mGoodsContact)) {
			Toast.makeText(this, resources.getString(R.string.text_qsrlxr), Toast.LENGTH_SHORT).show();
			return true;
		}
		mGoodsContactPhone = etContactPhone.getText().toString().trim();
		if (TextUtils.isEmpty(mGoodsContactPhone)) {
			Toast.makeText(this, resources.getString(R.string.text_qsrlxfs), Toast.LENGTH_SHORT).show();
			return true;
		} else if (!Utils.isMobileNO(mGoodsContactPhone)) {
			Toast.makeText(this, resources.getString(R.string.text_qsrzqdsjhm), Toast.LENGTH_SHORT).show();
			return true;
		}

		// At least one photo is required.
		if (selectList == null || selectList.size() < 1) {
			Toast.makeText(this, resources.getString(R.string.text_qzsxzyztp), Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	//图片上传索引
	private int mUploadIndex = 0;
	private List<UploadPhotoBean> mUploadBase64List = new ArrayList<>();//图品对象base64字符串
	/**
	 * Shared by the adapter display, the upload id write-back and getImgIds; it is replaced by the
	 * preview result after deletions.
	 */
	private List<LocalMedia> selectList = new ArrayList<>();

	/**
	 * 开始上传图片
	 */
	private void startUpload() {
		HashMap<String, Object> paramsMap = new HashMap<>();
		// Uploads only the bean at mUploadIndex; taskFinished calls this again for the next bean.
		paramsMap.put("imgStr", getPublishPath());
		paramsMap.put("resourceType", "9");

		// The answer arrives in taskFinished under TaskOrMethod_UserUploadPhoto.
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserUploadPhoto, paramsMap, this);
	}

	/**
	 * 准备base64数据
	 */
	private String getPublishPath() {
		try {
			return mUploadBase64List.get(mUploadIndex).getBase64Str();
		} catch (Exception e) {
			// An out-of-range index yields "" instead of throwing.
			return "";
		}
	}

	/**
	 * 发布数据
	 */
	private void startSend() {
		// Called only after every upload has returned, so every selectList entry carries its id by
		// now.
		goodsParams.put("imageIds", getImgIds());
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SecondHandandLostPublish, goodsParams, GoodsReleaseActivity.this);
	}

	private HashMap<String, Object> goodsParams = new HashMap<>();

	/**
	 * 获取图片ID
	 */
	private String getImgIds() {
		// Ids 5, 12 and 13 give "5,12,13"; an empty list gives "".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < selectList.size(); i++) {
			sb.append(selectList.get(i).getImgId());
			if (i != selectList.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}


	//-------------------------------------------------配置图片选择
	private final int photoMaxSize = 8;

	private void initStaticRecyclerView() {
		// Four columns with 2dp spacing, matching the GridLayoutManager span count.
		mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 2), false));
		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
		mImageAdapter = new GridImageAdapter(this, onAddPicClickListener);
		// The adapter holds this same list object, so additions in onActivityResult only need a
		// notify call.
		mImageAdapter.setList(selectList);
		mImageAdapter.setSelectMax(photoMaxSize);
		mRecyclerView.setAdapter(mImageAdapter);
		mImageAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, View v) {
				if (selectList.size() > 0) {
					// Request code 3 is handled in onActivityResult to take back the list after
					// deletions in the preview.
					PictureSelector.create(GoodsReleaseActivity.this).themeStyle(R.style.picture_default_style)
							.openExternalPreviewForResult(position, selectList, 3);
				}
			}
		});
	}

	private GridImageAdapter mImageAdapter;
	private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
		@Override
		public void onAddPicClick() {
			// Asks only for the remaining room; with 3 photos chosen, up to 5 more can be picked.
			PictureSelector.create(GoodsReleaseActivity.this)
					.openForPhotoInActivity(photoMaxSize - selectList.size());
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDisposable != null) {
			mDisposable.dispose();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case PictureConfig.CHOOSE_REQUEST:
					List<LocalMedia> footMediaList = PictureSelector.obtainMultipleResult(data);
					// New picks carry imgId 0, so they are encoded and uploaded on publish.
					selectList.addAll(footMediaList);
					mImageAdapter.notifyDataSetChanged();
					break;
				case 3:
					//外部预览图片删除按钮回调
					List<LocalMedia> result = PictureSelector.obtainExternalPreResult(data);
					// The preview returns a new list, so the adapter must be given the new
					// reference, not just notified.
					selectList = result;
					mImageAdapter.setList(selectList);
					mImageAdapter.notifyDataSetChanged();
					break;
			}
		}
	}

	@Override
	public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
		// A null result only dismisses the loading dialog.
		if (result == null) {
			removeDialogCustom();
			return;
		}
		if (result instanceof Error) {
			removeDialogCustom();
			if (taskType == TaskType.TaskOrMethod_UserUploadPhoto) {
				DialogUtils.show(new DialogEntity.Builder(this)
						.outSideCancelable(false)
						.message(getString(R.string.publish_pic_fail))
						.confirmStr(getString(R.string.retry))
						.mOnDialogClickListener(new OnDialogClickListener() {
							@Override
							public void confirm() {
								// Retry resumes at the failed index because mUploadIndex was not
								// advanced; ids already written to selectList stay.
								showDialogCustom(DIALOG_CUSTOM);
								startUpload();
							}

							@Override
							public void cancel() {
								// Cancel drops the chain; a later publish re-encodes and rebuilds
								// the bean list anyway.
								mUploadIndex = 0;
							}
						}).build());
			} else if (taskType == TaskType.TaskOrMethod_SecondHandandLostPublish) {
				mUploadIndex = 0;
				Toast.makeText(this, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		switch (taskType) {
			case TaskOrMethod_UserUploadPhoto:
				if (result instanceof JSONObject) {
					JSONObject obj = (JSONObject) result;
					if (obj.has("item")) {
						JSONObject subObj = obj.optJSONObject("item");

						// The bean's index maps back to its selectList slot; optInt yields 0 if
						// "id" is absent.
						selectList.get(mUploadBase64List.get(mUploadIndex).getIndex()).setImgId(subObj.optInt("id"));
						mUploadIndex++;
						// With two beans, the first reply moves the index to 1 and uploads again;
						// the second makes it 2, equal to the size, and sends the post.
						if (mUploadIndex == mUploadBase64List.size()) {
							startSend();
						} else {
							startUpload();
						}
					}
				}
				break;
			//修改和发布走这里
			case TaskOrMethod_SecondHandandLostPublish:
				removeDialogCustom();
				if (result instanceof JSONObject) {
					//刷新发布列表
					EventManager.getInstance().sendMessage(DATA_CHANGE_CODE, "");
					Utils.removeSoftKeyboard(this);
					Toast.makeText(this, getResources().getString(R.string.publish_success), Toast.LENGTH_SHORT).show();
					// The 800 ms delay lets the success toast appear before the activity finishes
					// with RESULT_OK.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							GoodsReleaseActivity.this.setResult(RESULT_OK);
							GoodsReleaseActivity.this.finish();
						}
					}, 800);
				} else {
					Toast.makeText(this, R.string.publish_fail, Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
		}
	}
}
