// Stand-in for the modified picture picker library's PictureSelector: picking hands on to Android's image picker (request code 188), copies and compresses the picked files and returns them as LocalMedia; the external preview is a full-screen pager that can delete pictures.
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    private static final int COMPRESS_MAX_SIDE = 1280;

    private static Context sContext;
    private static int sMaxSelectNum = 1;

    private Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        sContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelector themeStyle(int themeStyleId) {
        return this;
    }

    public void openForPhotoInActivity(int maxSelectNum) {
        openPicker(maxSelectNum);
    }

    public void openDialogInActivity(int mimeType, List<LocalMedia> selectionMedia, boolean enableCrop, boolean enableCamera) {
        openPicker(1);
    }

    private void openPicker(int maxSelectNum) {
        sMaxSelectNum = maxSelectNum;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (maxSelectNum > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            mActivity.startActivityForResult(intent, PictureConfig.CHOOSE_REQUEST);
        } catch (ActivityNotFoundException e) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType("image/*");
            mActivity.startActivityForResult(pick, PictureConfig.CHOOSE_REQUEST);
        }
    }

    /**
     * This stub builds the result from the raw Uris that Android's picker returns, copying each
     * one into the cache and compressing it. It stops at the count last passed to openPicker and
     * needs create to have run first, because it reads the static context. The public library's
     * obtainMultipleResult only reads the selection list that its own picker stored in the intent
     * extras.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        File dir = new File(sContext.getCacheDir(), "picture_selector");
        dir.mkdirs();
        for (int i = 0; i < uris.size() && i < sMaxSelectNum; i++) {
            Uri uri = uris.get(i);
            try {
                String mimeType = sContext.getContentResolver().getType(uri);
                if (mimeType == null) {
                    mimeType = "image/jpeg";
                }
                String name = System.currentTimeMillis() + "_" + i;
                File file = new File(dir, "pick_" + name);
                try (InputStream in = sContext.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                File compressFile = new File(dir, "compress_" + name + ".jpg");
                if (compress(file, compressFile)) {
                    result.add(new LocalMedia(file.getAbsolutePath(), compressFile.getAbsolutePath(), "image/jpeg"));
                } else {
                    result.add(new LocalMedia(file.getAbsolutePath(), file.getAbsolutePath(), mimeType));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static boolean compress(File source, File target) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > COMPRESS_MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(target)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    public void openExternalPreviewForResult(int position, List<LocalMedia> medias, final int requestCode) {
        final ArrayList<LocalMedia> previewList = new ArrayList<>(medias);
        final boolean[] changed = {false};
        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        float density = mActivity.getResources().getDisplayMetrics().density;

        LinearLayout contentView = new LinearLayout(mActivity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.BLACK);
        LinearLayout barView = new LinearLayout(mActivity);
        barView.setOrientation(LinearLayout.HORIZONTAL);
        TextView backView = createBarText("返回", Gravity.LEFT | Gravity.CENTER_VERTICAL, density);
        final TextView titleView = createBarText("", Gravity.CENTER, density);
        TextView deleteView = createBarText("删除", Gravity.RIGHT | Gravity.CENTER_VERTICAL, density);
        int barHeight = (int) (48 * density);
        barView.addView(backView, new LinearLayout.LayoutParams(0, barHeight, 1));
        barView.addView(titleView, new LinearLayout.LayoutParams(0, barHeight, 1));
        barView.addView(deleteView, new LinearLayout.LayoutParams(0, barHeight, 1));
        contentView.addView(barView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final ViewPager viewPager = new ViewPager(mActivity);
        final PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return previewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(mActivity);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LocalMedia media = previewList.get(position);
                Glide.with(mActivity).load(media.getCompressPath() != null ? media.getCompressPath() : media.getPath()).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        titleView.setText((viewPager.getCurrentItem() + 1) + "/" + previewList.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                titleView.setText((position + 1) + "/" + previewList.size());
            }
        });
        contentView.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewList.size() == 0) {
                    return;
                }
                int current = viewPager.getCurrentItem();
                previewList.remove(current);
                changed[0] = true;
                if (previewList.size() == 0) {
                    dialog.dismiss();
                    return;
                }
                adapter.notifyDataSetChanged();
                titleView.setText((viewPager.getCurrentItem() + 1) + "/" + previewList.size());
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (changed[0]) {
                    Intent data = new Intent();
                    data.putExtra(PictureConfig.EXTRA_PREVIEW_SELECT_LIST, previewList);
                    deliverResult(requestCode, data);
                }
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    private TextView createBarText(String text, int gravity, float density) {
        TextView textView = new TextView(mActivity);
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(gravity);
        int padding = (int) (15 * density);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    /**
     * The stub's external preview is a dialog, not the separate activity the public library
     * starts. So it hands its result back by calling the activity's onActivityResult through
     * reflection, always with RESULT_OK, and only after a picture was deleted.
     */
    private void deliverResult(int requestCode, Intent data) {
        try {
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(mActivity, requestCode, Activity.RESULT_OK, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainExternalPreResult(Intent data) {
        List<LocalMedia> result = null;
        if (data != null) {
            result = (List<LocalMedia>) data.getSerializableExtra(PictureConfig.EXTRA_PREVIEW_SELECT_LIST);
        }
        return result != null ? result : new ArrayList<LocalMedia>();
    }
}
