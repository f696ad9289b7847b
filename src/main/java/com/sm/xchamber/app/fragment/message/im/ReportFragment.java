/*
 * Builds a complaint from a text description plus images and submits it with the reason id and
 * group_id taken from the arguments. mPics holds uploaded image URLs followed by one empty string
 * that renders as the add tile. Tapping that tile requests storage permission and opens the image
 * picker; the picked image is copied into the cache directory when it is a content URI, then
 * uploaded. Each api/upfile response inserts the returned URL just before the add tile while the
 * title shows upload progress. Images can be dragged to reorder or swiped up to remove, and on
 * submit the non-empty URLs are joined with commas.
 */
package com.sm.xchamber.app.fragment.message.im;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.example.wsq.library.utils.ToastUtils;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.listener.OnRecyclerViewMoveListener;
import com.sm.xchamber.app.presenter.MessagePresenter;
import com.sm.xchamber.app.tools.ImageLoad;
import com.sm.xchamber.app.view.UploadFileView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//举报：参数 id（原因）、group_id；描述 + 图片（拖动排序、上滑删除，末尾 "" 为添加格）
public class ReportFragment extends BaseFragment<UploadFileView, MessagePresenter<UploadFileView>> implements UploadFileView {
    public static final String TAG = ReportFragment.class.getName();
    /**
     * Request code that onActivityResult matches to recognise the picker result.
     */
    private static final int PICK_IMAGE = 1;

    /**
     * Invariant: the last element is the empty add-tile marker; onResponse inserts at size() - 1
     * to keep it last.
     */
    private final List<String> mPics = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    /**
     * Created in initView with the adapter and mPics; it receives the drag and swipe events from
     * the ItemTouchHelper, so those callbacks depend on initView having run.
     */
    public OnRecyclerViewMoveListener<RecyclerView.Adapter<RecyclerView.ViewHolder>> moveListener;
    private EditText et_content;
    private TextView tv_title;

    public static ReportFragment getInstance() {
        return new ReportFragment();
    }

    @Override
    protected MessagePresenter<UploadFileView> createPresenter() {
        return new MessagePresenter<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_report;
    }

    @Override
    protected void initView() throws Exception {
        View view = getView();
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("投诉");
        TextView submit = view.findViewById(R.id.tv_affirm);
        submit.setText("提交");
        submit.setVisibility(View.VISIBLE);
        submit.setOnClickListener(v -> onSubmit());
        view.findViewById(R.id.ll_back).setOnClickListener(v -> onBack());
        et_content = view.findViewById(R.id.et_content);
        // The marker is added only when the list is empty, so recreating the view after uploads
        // keeps the images and adds no second marker.
        if (mPics.isEmpty()) mPics.add("");
        RecyclerView rv = view.findViewById(R.id.rv_RecyclerView);
        onInitRecyclerView_G(rv, 3);
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.layout_item_dj_tile, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
                String path = mPics.get(position);
                ImageView iv = h.itemView.findViewById(R.id.iv_img);
                ((TextView) h.itemView.findViewById(R.id.tv_name)).setText(TextUtils.isEmpty(path) ? "添加图片" : "");
                // An empty path draws the platform add icon with the 添加图片 label; a URL is loaded
                // into the image with an empty label.
                if (TextUtils.isEmpty(path)) iv.setImageResource(android.R.drawable.ic_input_add);
                else ImageLoad.setHeader(getActivity(), iv, path);
                h.itemView.setOnClickListener(v -> {
                    // The position is read from the holder at click time, not the bound position,
                    // because dragging can move items after binding; only the add tile reacts.
                    if (TextUtils.isEmpty(mPics.get(h.getAdapterPosition()))) onPick();
                });
            }

            @Override
            public int getItemCount() {
                return mPics.size();
            }
        };
        rv.setAdapter(mAdapter);
        moveListener = new OnRecyclerViewMoveListener<>(mAdapter, mPics, 1);
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView r, RecyclerView.ViewHolder h) {
                // A position of -1 during layout changes yields no movement, and the add tile also
                // gets 0, so it can be neither dragged nor swiped.
                int p = h.getAdapterPosition();
                // Image items can be dragged in all four directions, but swiping is allowed only
                // upward.
                return p < 0 || TextUtils.isEmpty(mPics.get(p)) ? 0 : makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP);
            }

            @Override
            public boolean onMove(RecyclerView r, RecyclerView.ViewHolder h, RecyclerView.ViewHolder target) {
                return moveListener.onItemMove(h, target);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder h, int direction) {
                moveListener.onItemDismiss(h);
            }
        }).attachToRecyclerView(rv);
    }

    private void onPick() {
        onRequestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, "请允许读取存储以选择图片", () -> {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, PICK_IMAGE);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled picker and a result without a URI are ignored.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        try {
            Uri uri = data.getData();
            // For a non-content URI the path is used directly; a content URI has no usable file
            // path, so its bytes are copied to a cache file first.
            String path = uri.getPath();
            if ("content".equals(uri.getScheme())) {
                // The timestamp in the name keeps successive picks from overwriting one another.
                File file = new File(getActivity().getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    in.transferTo(out);
                }
                path = file.getPath();
            }
            // Progress is reported through onUploadProgress and the resulting URL through
            // onResponse.
            ipresenter.onUpload(path);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures while opening or copying the image, or thrown by onUpload, are shown in a
            // dialog with the exception message.
            onShowDialog(e.getMessage());
        }
    }

    @Override
    public void onUploadProgress(int progress) {
        // Replaces the title during upload; the api/upfile response restores 投诉.
        tv_title.setText("上传中 " + progress + "%");
    }

    private void onSubmit() {
        StringBuilder urls = new StringBuilder();
        for (String url : mPics) {
            // Skips the add-tile marker: for example [a, b, ""] becomes "a,b", and with no images
            // an empty string is sent.
            if (!TextUtils.isEmpty(url)) urls.append(urls.length() > 0 ? "," : "").append(url);
        }
        ipresenter.onReport(getArguments().getString("id"), getArguments().getString("group_id"),
                et_content.getText().toString().trim(), urls.toString());
    }

    @Override
    public void onResponse(String key, Map<String, Object> value) {
        super.onResponse(key, value);
        if ("api/upfile".equals(key)) {
            tv_title.setText("投诉");
            // The URL is read from data.url; a missing url becomes the string "null" through
            // concatenation.
            mPics.add(mPics.size() - 1, "" + ((Map<String, Object>) value.get("data")).get("url"));
            mAdapter.notifyDataSetChanged();
        } else if ("api/report".equals(key)) {
            ToastUtils.onToast("提交成功");
            onBack();
        }
    }
}
