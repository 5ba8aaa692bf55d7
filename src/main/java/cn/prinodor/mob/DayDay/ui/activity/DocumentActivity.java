/*
 * Opens one diary for editing, either loaded from cloud storage or started blank, and offers save
 * and delete. The base onCreate runs init, which reads the intent extras, creates the editor
 * controller and starts loading. Only after that is the screen host set up, with the editor's
 * scroll view moved out of the inflated layout. Save and delete both refuse to run while the
 * controller is not ready or is busy. Each sets the controller busy during the cloud call and
 * clears it only on failure, because success closes the screen.
 */
package cn.prinodor.mob.DayDay.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.prinodor.mob.DayDay.cloud.HuaweiCloudRepository;
import cn.prinodor.mob.DayDay.databinding.ActivityDocumentBinding;
import cn.prinodor.mob.DayDay.ui.miuix.DiaryEditorController;
import cn.prinodor.mob.DayDay.ui.miuix.MiuixScreenHost;
import cn.prinodor.mob.DayDay.utils.MyToastUtil;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.UiMessageUtils;

import java.util.Collections;

/**
 * 编辑该文档，提供保存和删除功能
 */
public class DocumentActivity extends BaseActivity {
    private DiaryEditorController editorController;
    private ActivityDocumentBinding binding;
    private long documentId;
    private int type;//0旧日记，1新建日记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityDocumentBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        super.onCreate(savedInstanceState);
        // A view can have only one parent, so the scroll view is detached before the screen host
        // adds it elsewhere.
        ViewGroup scrollParent = (ViewGroup) binding.scrollview.getParent();
        if (scrollParent != null) {
            scrollParent.removeView(binding.scrollview);
        }
        // editorController and type are already set here, because init ran inside super.onCreate.
        MiuixScreenHost.showDocument(
                this,
                editorController,
                binding.scrollview,
                this::finish,
                this::saveDocument,
                this::deleteDocument,
                type == 1
        );
    }

    @Override
    protected void init() {
        editorController = new DiaryEditorController(binding.aredittext, binding.editorMetadata);
        // Missing extras give documentId 0 and type 0, so launching an existing diary without an
        // id is caught below.
        documentId = getIntent().getLongExtra("documentId", 0);
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            binding.aredittext.fromHtml("");
            // A new diary's baseline is the current time; a loaded diary uses its publish time.
            editorController.resetBaseline(System.currentTimeMillis());
            return;
        }
        if (documentId == 0L) {
            MyToastUtil.showToast("日记信息获取失败");
            finish();
            return;
        }
        showLoading("读取云端日记...");
        HuaweiCloudRepository.getDiary(
                documentId,
                diary -> {
                    hideLoading();
                    if (diary == null) {
                        MyToastUtil.showToast("云端日记不存在");
                        finish();
                        return;
                    }
                    binding.aredittext.fromHtml(diary.html == null ? "" : diary.html);
                    editorController.resetBaseline(diary.publishTime);
                },
                e -> {
                    hideLoading();
                    MyToastUtil.showToast("读取云端日记失败");
                    finish();
                }
        );
    }

    /**
     * 保存
     */
    private void saveDocument() {
        if (!editorController.getReady() || editorController.getBusy()) {
            return;
        }
        KeyboardUtils.hideSoftInput(this);
        String html = binding.aredittext.getHtml();
        if (html == null || html.isEmpty()) {
            MyToastUtil.showToast("您还没有输入内容哦！");
            return;
        }

        // Strips every whitespace character, so "Hi there" followed by a newline becomes
        // "Hithere". The abstract is the first 100 remaining characters, or all of them if there
        // are fewer.
        String content = binding.aredittext.getText().toString().replaceAll("\\s*|\\r|\\n|\\t", "");
        
        String abstracts = content.length() > 100 ? content.substring(0, 100) : content;
        editorController.setBusy(true);
        showLoading("正在保存云端日记...");
        // An existing diary is saved under its id; a new one is passed 0.
        HuaweiCloudRepository.saveDiary(
                type == 0 ? documentId : 0L,
                html,
                abstracts,
                id -> {
                    hideLoading();
                    // Sends message 1 to UiMessageUtils listeners in other screens before closing.
                    UiMessageUtils.getInstance().send(1);
                    MyToastUtil.showToast("日记已保存到云端");
                    finish();
                },
                e -> {
                    editorController.setBusy(false);
                    hideLoading();
                    MyToastUtil.showToast("云端日记保存失败");
                }
        );
    }

    /**
     * 删除笔记
     */
    private void deleteDocument() {
        if (!editorController.getReady() || editorController.getBusy()) {
            return;
        }
        KeyboardUtils.hideSoftInput(this);
        // A new diary has nothing stored yet, so delete only closes the screen.
        if (type == 1) {
            finish();
            return;
        }
        editorController.setBusy(true);
        // Editing is blocked while the delete runs and is enabled again if it fails.
        binding.aredittext.setEnabled(false);
        HuaweiCloudRepository.deleteDiaries(
                Collections.singletonList(documentId),
                count -> {
                    UiMessageUtils.getInstance().send(1);
                    MyToastUtil.showToast("笔记已删除");
                    finish();
                },
                e -> {
                    editorController.setBusy(false);
                    binding.aredittext.setEnabled(true);
                    MyToastUtil.showToast("删除失败，请重试");
                }
        );
    }

    @Override
    protected void onDestroy() {
        if (editorController != null) {
            editorController.dispose();
        }
        super.onDestroy();
    }

}
