package cn.prinodor.mob.DayDay.ui.miuix

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.widget.NestedScrollView
import cn.prinodor.mob.DayDay.R
import cn.prinodor.mob.DayDay.ui.activity.BaseActivity
import com.bumptech.glide.Glide
import com.mob.MobSDK
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.delay
import top.yukonga.miuix.kmp.basic.BasicComponent
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.Checkbox
import top.yukonga.miuix.kmp.basic.HorizontalDivider
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.IconButton
import top.yukonga.miuix.kmp.basic.Scaffold
import top.yukonga.miuix.kmp.basic.SmallTitle
import top.yukonga.miuix.kmp.basic.SmallTopAppBar
import top.yukonga.miuix.kmp.basic.Switch
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.basic.TextField
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.icon.extended.Back
import top.yukonga.miuix.kmp.icon.extended.ChevronForward
import top.yukonga.miuix.kmp.overlay.OverlayDialog
import top.yukonga.miuix.kmp.theme.MiuixTheme

internal object MiuixScreenHost {
    /**
     * Page loaded by the privacy policy WebView; it is the only place this screen's address is
     * set.
     */
    private const val PRIVACY_POLICY_URL = "https://privacy-policy.example/privacy.html"

    /**
     * Static, read-only page: a logo, a tagline, and a footer line pushed to the bottom. Its only
     * action is back, which finishes the activity.
     */
    @JvmStatic
    fun showAbout(activity: ComponentActivity) {
        // Window setup runs before setContent so that the Scaffold reads insets from a decor that
        // no longer fits system windows.
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                // Keyed on the activity so the same bound reference survives recomposition; back
                // simply finishes this activity.
                val onBack = remember(activity) { activity::finish }
                // No title click handler is passed, so MiuixPage adds no hidden tap target over
                // the title.
                MiuixPage("关于", onBack, null) { padding ->
                    Column(
                        Modifier
                            .fillMaxSize()
                            .padding(padding)
                            .padding(horizontal = 24.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The icon and tagline hang from the top of the column, which uses
                        // Arrangement.Top.
                        Image(
                            painter = painterResource(R.mipmap.icon_2),
                            contentDescription = "DayDay 日记",
                            modifier = Modifier
                                .size(70.dp)
                                .padding(top = 50.dp)
                        )
                        Text(
                            text = "天天记录您的好心情",
                            fontSize = 20.sp,
                            modifier = Modifier.padding(top = 15.dp)
                        )
                        // The weighted spacer takes all leftover height in the fillMaxSize column,
                        // which pins the footer text 30dp above the bottom edge.
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = "DayDay 日记  ·  26.05.22",
                            color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                            fontSize = 13.sp,
                            modifier = Modifier.padding(bottom = 30.dp)
                        )
                    }
                }
            }
        }
    }

    /**
     * Feedback screen: a twelve-line text field and a submit button whose result is shown as a
     * toast.
     */
    @JvmStatic
    fun showComplaintSuggestions(activity: ComponentActivity) {
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                // Held with remember, not rememberSaveable, so typed text is lost if the activity
                // is recreated, for example on rotation.
                val state = remember { mutableStateOf("") }
                val onBack = remember(activity) { activity::finish }
                MiuixPage("投诉建议", onBack, null) { padding ->
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(padding)
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(20.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // minLines and maxLines are both 12, so the field keeps a fixed height and
                        // scrolls internally rather than growing the column.
                        TextField(
                            value = state.value,
                            onValueChange = { state.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = "请输入内容",
                            useLabelAsPlaceholder = true,
                            maxLines = 12,
                            minLines = 12
                        )
                        // isBlank treats whitespace-only input as empty, so "   " gets the same
                        // prompt as "".
                        Button(
                            onClick = {
                                if (state.value.isBlank()) {
                                    Toast.makeText(activity, "请输入反馈内容", Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(activity, "反馈服务暂未配置", Toast.LENGTH_SHORT).show()
                                }
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) { Text(text = "提交", fontWeight = FontWeight.Bold) }
                    }
                }
            }
        }
    }

    /**
     * Diary editor screen: a toolbar above a caller-owned editor view, plus a delete confirmation
     * dialog. The editor argument must be a NestedScrollView; the casts below throw
     * ClassCastException for any other View.
     */
    @JvmStatic
    fun showDocument(
        activity: ComponentActivity,
        controller: DiaryEditorController,
        editor: View,
        onBack: Runnable,
        onSave: Runnable,
        onDelete: Runnable,
        isDraft: Boolean
    ) {
        // Window setup before setContent also sets ADJUST_RESIZE, which the editor's imePadding
        // depends on to keep text above the keyboard.
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                val scrollView = editor as NestedScrollView
                // Seeded from the view's current scroll offset, so a screen built while the editor
                // is already scrolled starts with the toolbar in its scrolled look instead of
                // waiting for the next scroll event.
                val scrolled = remember { mutableStateOf(scrollView.scrollY > 0) }
                // Plain remember: if the activity is recreated, an open delete dialog comes back
                // closed.
                val deleteDialogVisible = remember { mutableStateOf(false) }
                // Keyed on the view, so the listener is installed once and removed when this
                // composition leaves or a different view is passed.
                DisposableEffect(scrollView) { documentScrollEffect(scrollView, scrolled, this) }
                Scaffold(
                    topBar = { DocumentTopBar(controller, onBack, onSave, scrolled, deleteDialogVisible) },
                ) { padding ->
                    DocumentBody(editor, controller, onDelete, isDraft, deleteDialogVisible, padding)
                }
            }
        }
    }

    /**
     * Builds the DisposableEffect body for the editor: it installs a scroll listener that mirrors
     * whether the view is scrolled into Compose state, and returns the cleanup that removes it.
     * setOnScrollChangeListener holds one listener, so installing this one replaces any listener
     * set earlier on the same view, and disposal clears the slot.
     */
    private fun documentScrollEffect(
        scrollView: NestedScrollView,
        isEditorScrolled: MutableState<Boolean>,
        scope: DisposableEffectScope,
    ): DisposableEffectResult {
        // Only the vertical offset matters: scrollY 0 gives false and any positive value, such as
        // 1, gives true. The toolbar recomposes only when that boolean flips, not on every scroll
        // pixel.
        scrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                isEditorScrolled.value = scrollY > 0
            }
        )
        // onDispose must be the last expression, because its result is what DisposableEffect
        // requires as a return value.
        return scope.onDispose {
            // The cast picks NestedScrollView's own listener overload; a bare null would be
            // ambiguous with View.setOnScrollChangeListener.
            scrollView.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
        }
    }

    /**
     * Adapts the Java Runnables to Kotlin lambdas for the toolbar. Delete does not act here: it
     * only raises the confirmation flag that DocumentBody reads.
     */
    @Composable
    private fun DocumentTopBar(
        controller: DiaryEditorController,
        onBack: Runnable,
        onSave: Runnable,
        isEditorScrolled: MutableState<Boolean>,
        showDeleteConfirmation: MutableState<Boolean>,
    ) {
        // Each Runnable wrapper is remembered with that Runnable as key, so the toolbar gets the
        // same lambda instance across recompositions unless the caller passes a different
        // Runnable.
        DiaryEditorToolbar(
            controller = controller,
            scrolled = isEditorScrolled.value,
            onBack = remember(onBack) { { onBack.run() } },
            onSave = remember(onSave) { { onSave.run() } },
            onDelete = remember { { showDeleteConfirmation.value = true } },
        )
    }

    /**
     * Hosts the editor view and, while the flag is set, the delete confirmation. DeleteNotesDialog
     * is given a count of one and editorController.busy as its deleting flag.
     */
    @Composable
    private fun DocumentBody(
        documentView: View,
        editorController: DiaryEditorController,
        onDelete: Runnable,
        isNew: Boolean,
        showDeleteConfirmation: MutableState<Boolean>,
        innerPadding: PaddingValues,
    ) {
        // The factory returns the caller's existing view instead of creating one. Modifier order
        // matters: imePadding is applied outside the scaffold padding, so with the keyboard open
        // the editor shrinks from the bottom, and clipToBounds keeps scrolled content from drawing
        // over the toolbar.
        AndroidView(
            factory = { documentView as NestedScrollView },
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
                .padding(innerPadding)
                .clipToBounds(),
        )

        // The dialog is composed only while the flag is true, so each opening starts from fresh
        // dialog state.
        if (showDeleteConfirmation.value) {
            DeleteNotesDialog(
                count = 1,
                deleting = editorController.busy,
                onDismiss = remember(editorController) {
                    {
                        // Dismissal is ignored while editorController.busy is true, so the dialog
                        // cannot be closed in the middle of a delete.
                        if (!editorController.busy) {
                            showDeleteConfirmation.value = false
                        }
                    }
                },
                onConfirm = remember(onDelete) { { onDelete.run() } },
                summary = if (isNew) {
                    "这篇草稿尚未保存，删除后内容不可恢复。请确认后继续。"
                } else {
                    "这篇笔记及当前未保存的修改将永久删除，数据不可恢复。请确认后继续。"
                },
            )
        }
    }

    /**
     * Web screen: a titled page around a caller-built container view, with back delegated to the
     * caller rather than finishing the activity.
     */
    @JvmStatic
    fun showWeb(
        activity: ComponentActivity,
        title: String?,
        webContainer: View,
        onBack: Runnable,
    ) {
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                // Null and blank titles both end up at the fallback title: null becomes "" through
                // orEmpty, and "" or "  " fails ifBlank.
                MiuixPage(
                    title = title.orEmpty().ifBlank { "网页" },
                    onBack = { onBack.run() },
                ) { innerPadding ->
                    AndroidView(
                        factory = { webContainer },
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(innerPadding),
                    )
                }
            }
        }
    }

    /**
     * Fingerprint unlock screen. Null name and photo arrive as empty strings, which the prompt
     * turns into a generic greeting and the bundled default avatar.
     */
    @JvmStatic
    fun showFingerprint(
        activity: ComponentActivity,
        displayName: String?,
        photoUrl: String?,
        promptController: MiuixFingerprintPromptController,
        onAuthenticate: Runnable,
        onCancelAuthentication: Runnable,
    ) {
        // Window setup runs before setContent, as on the other screens.
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                FingerprintPrompt(
                    controller = promptController,
                    activity = activity,
                    onUnlock = onAuthenticate,
                    onDismiss = onCancelAuthentication,
                    avatar = photoUrl.orEmpty(),
                    userName = displayName.orEmpty(),
                )
            }
        }
    }

    // Fingerprint unlock screen with its confirmation dialog.
    @Composable
    private fun FingerprintPrompt(
        controller: MiuixFingerprintPromptController,
        activity: ComponentActivity,
        onUnlock: Runnable,
        onDismiss: Runnable,
        avatar: String,
        userName: String
    ) {
        // Starts from the controller's own visibility and is saveable, so after recreation the
        // dialog reopens in the state it had before the controller attaches again.
        val promptShownState = rememberSaveable { mutableStateOf(controller.isVisible) }

        // The controller pushes prompt visibility through the attached callback, so it decides
        // when the dialog shows. detach on dispose stops it from writing into state that has left
        // the composition.
        DisposableEffect(controller) {
            controller.attach { promptShownState.value = it }
            onDispose { controller.detach() }
        }

        // Keyed on Unit, so authentication starts once each time this composable enters
        // composition, including after the activity is recreated.
        LaunchedEffect(Unit) {
            startFingerprintAuthentication(controller, onUnlock)
        }

        Scaffold { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(horizontal = 20.dp, vertical = 28.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                MiuixUnlockAvatar(avatar)
                // A blank name, such as "" or "  ", falls back to the plain greeting; otherwise
                // the name is put in front of it.
                val loginLabel = userName.takeIf { it.isNotBlank() }?.let { "$it，欢迎回来" } ?: "欢迎回来"
                Text(
                    text = loginLabel,
                    modifier = Modifier.padding(top = 16.dp),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "验证身份后继续查看你的日记",
                    modifier = Modifier.padding(top = 6.dp),
                    color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                    fontSize = 14.sp
                )
                // Together with the weighted spacer after the card, this splits the free height
                // evenly, which centers the card vertically below the greeting.
                Spacer(modifier = Modifier.weight(1f))
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    insideMargin = PaddingValues(0.dp)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp, vertical = 28.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.fingerprint),
                            contentDescription = null,
                            modifier = Modifier.size(64.dp)
                        )
                        Text(
                            text = "指纹解锁",
                            modifier = Modifier.padding(top = 16.dp),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = "请将手指放在识别区域",
                            modifier = Modifier.padding(top = 6.dp),
                            color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                            fontSize = 14.sp
                        )
                        // Retry goes through the same start path as the automatic start, so it
                        // simply runs the caller's authenticate Runnable again.
                        Button(
                            onClick = { startFingerprintAuthentication(controller, onUnlock) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 24.dp)
                        ) {
                            Text("重试指纹", color = MiuixTheme.colorScheme.onPrimary)
                        }
                    }
                }
                Spacer(modifier = Modifier.weight(1f))
            }
        }

        // Dialog visibility comes only from promptShownState, which the controller drives through
        // attach. Both an outside dismissal and the cancel button go through
        // cancelFingerprintAuthentication, so either one hides the prompt and cancels the
        // authentication in the same order.
        OverlayDialog(
            show = promptShownState.value,
            title = "验证指纹",
            summary = "请将手指放在识别区域完成解锁。",
            onDismissRequest = { cancelFingerprintAuthentication(controller, onDismiss) }
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                TextButton(
                    text = "取消",
                    onClick = { cancelFingerprintAuthentication(controller, onDismiss) }
                )
            }
        }
    }

    /**
     * Starts an authentication: the prompt shows once the sensor reports that it has started.
     */
    private fun startFingerprintAuthentication(controller: MiuixFingerprintPromptController, onAuthenticate: Runnable) {
        // All work is done by the caller's Runnable.
        onAuthenticate.run()
    }

    /**
     * Hides the prompt, then cancels the running authentication.
     */
    private fun cancelFingerprintAuthentication(controller: MiuixFingerprintPromptController, onCancelAuthentication: Runnable) {
        controller.dismiss()
        onCancelAuthentication.run()
    }

    /**
     * 渲染 MIUIX 设置页面。
     */
    @JvmStatic
    fun showSettings(
        activity: ComponentActivity,
        displayName: String?,
        photoUrl: String?,
        userId: String?,
        accountStatus: String,
        wechatStatus: String,
        qqStatus: String,
        weiboStatus: String,
        fingerprintEnabled: Boolean,
        recommendationEnabled: Boolean,
        onBack: Runnable,
        onAccount: Runnable?,
        onWechat: Runnable?,
        onQq: Runnable?,
        onWeibo: Runnable?,
        onFingerprintChange: MiuixBooleanAction,
        onRecommendationChange: MiuixBooleanAction,
        onLogout: Runnable,
        onDeleteAccount: Runnable,
        onOpenMobSdkDemo: Runnable,
        onPrivacyPolicy: Runnable,
        onFeedback: Runnable,
    ) {
        // Switch values, the hidden tap counter and the delete dialog flag are created inside
        // setContent, so they start over each time this method is called.
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                // Switch state is seeded once from the parameters and kept only in memory.
                val fingerprintChecked = remember { mutableStateOf(fingerprintEnabled) }
                // Reads the initial value once; later changes to recommendationEnabled are not
                // seen by this state.
                val recommendationChecked = remember { mutableStateOf(recommendationEnabled) }
                // 连续点击七次后打开 MobSDK 演示页
                var demoTapCount by rememberSaveable { mutableIntStateOf(0) }
                // Saveable, so an open account deletion dialog reopens after recreation; its
                // countdown is then saved under the new key.
                val deleteDialogVisible = rememberSaveable { mutableStateOf(false) }
                MiuixPage(
                    title = "设置",
                    onBack = { onBack.run() },
                    onTitleClick = {
                        demoTapCount++
                        if (demoTapCount == 7) {
                            // The counter is cleared before the callback runs, so the next seven
                            // taps open the demo again. Trace: taps 1 to 6 only count, tap 7
                            // resets to 0 and runs onOpenMobSdkDemo. Because the counter is
                            // saveable, taps made before a rotation still count.
                            demoTapCount = 0
                            onOpenMobSdkDemo.run()
                        }
                    },
                ) { paddingValues ->
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Each section title is its own lazy item, placed before its card group.
                        item { MiuixSectionTitle("个人信息") }
                        item {
                            MiuixActionGroup {
                                // Null profile values become empty strings here, and
                                // AccountInfoRows decides what a blank value shows.
                                AccountInfoRows(
                                    nickname = displayName.orEmpty(),
                                    userId = userId.orEmpty(),
                                    avatarUrl = photoUrl.orEmpty(),
                                )
                            }
                        }
                        item { MiuixSectionTitle("账号与安全") }
                        // Arguments are positional: each status string is followed by its click
                        // handler, a null handler leaves that row inert, and then come the
                        // fingerprint action, the delete dialog flag and the fingerprint switch
                        // state.
                        accountSection(
                            accountStatus, onAccount, wechatStatus, onWechat, qqStatus, onQq, weiboStatus, onWeibo,
                            onFingerprintChange, deleteDialogVisible, fingerprintChecked
                        )
                        item { MiuixSectionTitle("隐私") }
                        // Privacy policy row and recommendation switch; the switch state is the
                        // remembered value seeded from recommendationEnabled.
                        personalizationSection(onPrivacyPolicy, onRecommendationChange, recommendationChecked)
                        item {
                            MiuixActionGroup {
                                // Feedback has no summary, and because onClick is non-null the row
                                // shows a chevron.
                                MiuixActionRow(
                                    title = "意见与反馈",
                                    onClick = onFeedback::run,
                                )
                            }
                        }
                        item {
                            // Tapping the card calls onLogout directly, with no confirmation step
                            // on this screen.
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                insideMargin = PaddingValues(horizontal = 16.dp, vertical = 18.dp),
                                onClick = onLogout::run,
                            ) {
                                    Text(
                                        text = "退出登录",
                                        color = MiuixTheme.colorScheme.error,
                                        fontSize = 16.sp,
                                        textAlign = TextAlign.Center,
                                        maxLines = 1,
                                        modifier = Modifier.fillMaxWidth()
                                    )
                            }
                        }
                    }
                }
                // Composed after MiuixPage, so the dialog overlays the settings list. Cancel only
                // lowers the flag, while confirm lowers it and then runs onDeleteAccount.
                MiuixDeleteAccountDialog(
                    deleteDialogVisible.value,
                    { deleteDialogVisible.value = false },
                    { onDeleteAccountConfirmed(onDeleteAccount, deleteDialogVisible) }
                )
            }
        }
    }

    /**
     * 渲染仅作用于 MIUIX 页面内部的头像加载控件。
     */
    @Composable
    private fun MiuixUnlockAvatar(photoUrl: String) {
        // A corner radius of half the 80dp size makes the card a circle, which clips the image
        // view inside it.
        Card(
            modifier = Modifier.size(80.dp),
            cornerRadius = 40.dp,
            insideMargin = PaddingValues(0.dp),
        ) {
            // Glide loads the URL, or the bundled icon_me1 drawable when the URL is blank. The
            // same drawable is the placeholder during loading and the image shown on error, so the
            // circle is never left empty.
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { context ->
                    ImageView(context).apply {
                        contentDescription = "用户头像"
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                },
                update = { imageView ->
                    Glide.with(imageView)
                        .load(photoUrl.takeIf(String::isNotBlank) ?: R.drawable.icon_me1)
                        .placeholder(R.drawable.icon_me1)
                        .error(R.drawable.icon_me1)
                        .into(imageView)
                },
            )
        }
    }

    /**
     * Fixed 24dp icon loaded through Glide from a bundled drawable, with icon_me1 as placeholder
     * and error image.
     */
    @Composable
    private fun OauthWeiboIcon() {
        AndroidView(
            modifier = Modifier.size(24.dp),
            factory = { context ->
                ImageView(context).apply {
                    contentDescription = "微博icon"
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
            },
            update = { imageView ->
                Glide.with(imageView)
                    .load(R.drawable.account_icon_microblog)
                    .placeholder(R.drawable.icon_me1)
                    .error(R.drawable.icon_me1)
                    .into(imageView)
            },
        )
    }

    /**
     * Same as OauthWeiboIcon, with the QQ drawable.
     */
    @Composable
    private fun OauthQQIcon() {
        AndroidView(
            modifier = Modifier.size(24.dp),
            factory = { context ->
                ImageView(context).apply {
                    contentDescription = "QQicon"
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
            },
            update = { imageView ->
                Glide.with(imageView)
                    .load(R.drawable.account_icon_qq)
                    .placeholder(R.drawable.icon_me1)
                    .error(R.drawable.icon_me1)
                    .into(imageView)
            },
        )
    }

    /**
     * Same as OauthWeiboIcon, with the WeChat drawable.
     */
    @Composable
    private fun OauthWechatIcon() {
        AndroidView(
            modifier = Modifier.size(24.dp),
            factory = { context ->
                ImageView(context).apply {
                    contentDescription = "微信icon"
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
            },
            update = { imageView ->
                Glide.with(imageView)
                    .load(R.drawable.account_icon_weixin)
                    .placeholder(R.drawable.icon_me1)
                    .error(R.drawable.icon_me1)
                    .into(imageView)
            },
        )
    }

    /**
     * Three read-only rows: the avatar shown at the end of the first row, the nickname and the
     * user id. None has onClick, so no chevron is drawn and none responds to taps.
     */
    @Composable
    private fun AccountInfoRows(
        nickname: String,
        userId: String,
        avatarUrl: String,
    ) {
        // BasicComponent here gets no onClick, so the avatar row is display-only.
        BasicComponent(
            title = "头像",
            summary = "DayDay 帐号头像",
            endActions = {
                MiuixSettingsAvatar(avatarUrl)
            }
        )
        // Dividers start 16dp in, matching the row padding constant, so the lines align with the
        // row text rather than the card edge.
        HorizontalDivider(modifier = Modifier.padding(start = MiuixRowHorizontalPadding))
        MiuixActionRow(
            title = "昵称",
            summary = nickname,
        )
        HorizontalDivider(modifier = Modifier.padding(start = MiuixRowHorizontalPadding))
        // A blank id shows the fallback text; a blank nickname is shown as an empty summary.
        MiuixActionRow(
            title = "用户 ID",
            summary = userId.ifBlank { "暂无" },
        )
    }

    /**
     * Phone binding screen. Phone, code and countdown are saveable, so a rotation neither clears
     * typed input nor restarts the resend wait.
     */
    @JvmStatic
    fun showAccountBinding(
        activity: ComponentActivity,
        accountStatus: String,
        onRequestCode: MiuixPhoneAction,
        onBind: MiuixPhoneCodeAction,
    ) {
        // Window setup with ADJUST_RESIZE keeps the form fields above the keyboard.
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                val phoneInput = rememberSaveable { mutableStateOf("") }
                val codeInput = rememberSaveable { mutableStateOf("") }
                val countdown = rememberSaveable { mutableIntStateOf(0) }
                // Ticks the resend countdown down once per second.
                LaunchedEffect(countdown.intValue) {
                    // At 0 the effect returns without waiting. Otherwise each decrement changes
                    // the key and relaunches the effect: 60 becomes 59 after a second, then 58,
                    // and it stops at 0 about sixty seconds after being set.
                    if (countdown.intValue > 0) {
                        delay(1_000L)
                        countdown.intValue -= 1
                    }
                }
                // Back finishes the activity; no title click handler is passed.
                MiuixPage("绑定账号", activity::finish) { padding ->
                    AccountBindingForm(
                        accountStatus,
                        phoneInput,
                        codeInput,
                        onBind,
                        countdown,
                        onRequestCode,
                        padding,
                    )
                }
            }
        }
    }

    /**
     * Account binding form: phone and code fields, a send-code button with a countdown
     * and a submit button.
     */
    @Composable
    private fun AccountBindingForm(bindStatus: String, phoneState: MutableState<String>, codeState: MutableState<String>, onBind: MiuixPhoneCodeAction, countdownState: MutableIntState, onSendCode: MiuixPhoneAction, padding: PaddingValues) {
        // Fields, the countdown button and submit share the state objects created in
        // showAccountBinding; the form only reads and writes them.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Only the exact status string shown for an unbound account selects the "bind" hint;
            // any other status, including an empty one, selects the "rebind" hint.
            Text(
                text = if (bindStatus != "点击绑定") "当前账号已绑定手机号，可重新验证以更新绑定。" else "绑定手机号后，可通过短信验证码登录当前账号。",
                color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                fontSize = 14.sp
            )
            // Non-digits are dropped before the 11-character cap, so pasting "+86 138 0013 8000"
            // keeps "8613800138000" and stores "86138001380".
            TextField(
                value = phoneState.value,
                onValueChange = { phoneState.value = it.filter(Char::isDigit).take(11) },
                modifier = Modifier.fillMaxWidth(),
                label = "手机号",
                useLabelAsPlaceholder = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true
            )

            // Same digit filter with a cap of 6, so "12a3456789" becomes "123456".
            TextField(
                value = codeState.value,
                onValueChange = { codeState.value = it.filter(Char::isDigit).take(6) },
                modifier = Modifier.fillMaxWidth(),
                label = "验证码",
                useLabelAsPlaceholder = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                trailingIcon = {
                    val countdown = countdownState.intValue
                    TextButton(
                        text = if (countdown > 0) "${countdown}s" else "获取验证码",
                        onClick = {
                            // Start the resend countdown before requesting the code
                            countdownState.intValue = 60
                            onSendCode.invoke(phoneState.value)
                        },
                        enabled = phoneState.value.length == 11 && countdownState.intValue == 0
                    )
                },
                singleLine = true
            )

            Spacer(modifier = Modifier.height(12.dp))
            // Enabled with exactly 11 phone digits and any non-blank code, so a code shorter than
            // six digits, such as "12", still enables the button.
            Button(
                onClick = { onBind.invoke(phoneState.value, codeState.value) },
                modifier = Modifier.fillMaxWidth(),
                enabled = phoneState.value.length == 11 && !codeState.value.isBlank()
            ) {
                Text(text = "绑定手机号", fontWeight = FontWeight.Bold)
            }
        }
    }

    /**
     * Privacy policy screen. isReadOnly is passed as PrivacyPolicyContent's agreed flag, so true
     * hides the agree and disagree buttons and leaves only back.
     */
    @JvmStatic
    fun showPrivacyPolicy(activity: ComponentActivity, isReadOnly: Boolean, onAgree: Runnable, onReject: Runnable) {
        prepareMiuixWindow(activity)
        activity.setContent {
            // Agree and reject are passed in the order PrivacyPolicyContent declares, with
            // onReject as its onDisagree.
            PrivacyPolicyContent(activity, isReadOnly, onReject, onAgree)
        }
    }

    /**
     * Back finishes the activity and calls neither agree nor disagree.
     */
    @Composable
    private fun PrivacyPolicyContent(activity: ComponentActivity, agreed: Boolean, onDisagree: Runnable, onAgree: Runnable) {
            DayDayMiuixTheme {
                MiuixPage(
                    title = "隐私政策",
                    onBack = remember(activity) { { activity.finish() } }
                ) { padding ->
                    Column(
                        modifier = Modifier.fillMaxSize().padding(padding),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The factory runs once per AndroidView, so the page loads once. Scripts,
                        // DOM storage, file access, content access and mixed content are all off,
                        // and setting a WebViewClient keeps link navigation inside this WebView
                        // instead of sending it to another app.
                        AndroidView(
                            factory = { ctx: Context ->
                                WebView(ctx).apply {
                                    setBackgroundColor(Color.TRANSPARENT)
                                    settings.javaScriptEnabled = false
                                    settings.domStorageEnabled = false
                                    settings.allowFileAccess = false
                                    settings.allowContentAccess = false
                                    settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                                    webViewClient = WebViewClient()
                                    loadUrl(PRIVACY_POLICY_URL)
                                }
                            },
                            modifier = Modifier.weight(1f).fillMaxWidth()
                        )
                        // Buttons appear only when agreed is false; both buttons take half the
                        // width through weight(1f).
                        if (!agreed) {
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                TextButton(
                                    text = "不同意",
                                    onClick = remember(onDisagree) { { onDisagree.run() } },
                                    modifier = Modifier.weight(1f)
                                )
                                Button(
                                    onClick = remember(onAgree) { { onAgree.run() } },
                                    modifier = Modifier.weight(1f)
                                ) {
                                    Text("同意")
                                }
                            }
                        }
                    }
                }
            }
    }

    /**
     * With this, Java callers can use MiuixScreenHost.showLogin directly.
     */
    @JvmStatic
    fun showLogin(activity: ComponentActivity,
                  onRequestCode: MiuixPhoneAction,
                  onLogin: MiuixPhoneCodeAction,
                  onQuickLogin: Runnable,
                  onQqLogin: Runnable,
                  onWechatLogin: Runnable,
                  onWeiboLogin: Runnable,
                  onAgreementChanged: MiuixBooleanAction,
                  onShowPrivacy: Runnable) {
        // Window setup before setContent; the login layout uses imePadding, which relies on the
        // resize mode set there.
        prepareMiuixWindow(activity)
        activity.setContent {
            // All login state is created inside LoginScreen, so each call to showLogin starts a
            // fresh form.
            LoginScreen(onAgreementChanged, onShowPrivacy, onLogin, onRequestCode, onQqLogin, onWechatLogin, onWeiboLogin, onQuickLogin)
        }
    }

    /**
     * Code login screen. Phone, code and agreement use remember and are lost on recreation, while
     * the dialog flag and countdown are saveable. pendingActionAfterAgree holds the single action
     * that was blocked waiting for agreement.
     */
    @Composable
    private fun LoginScreen(
        onAgreementChanged: MiuixBooleanAction,
        onShowPrivacy: Runnable,
        onLogin: MiuixPhoneCodeAction,
        onRequestCode: MiuixPhoneAction,
        onQqLogin: Runnable,
        onWechatLogin: Runnable,
        onWeiboLogin: Runnable,
        onQuickLogin: Runnable,
    ) {
        DayDayMiuixTheme {
            // Because agreement is not saved, after recreation the checkbox is clear again even if
            // the dialog flag survives.
            val phoneInput = remember { mutableStateOf("") }
            val codeInput = remember { mutableStateOf("") }
            val isAgreed = remember { mutableStateOf(false) }
            val showAgreementDialog = rememberSaveable { mutableStateOf(false) }
            val pendingActionAfterAgree = remember { mutableStateOf<(() -> Unit)?>(null) }
            val countdown = rememberSaveable { mutableIntStateOf(0) }
            // Same one-second chain as the binding screen: each decrement relaunches the effect
            // until the value reaches 0.
            LaunchedEffect(countdown.intValue) {
                if (countdown.intValue <= 0) return@LaunchedEffect
                delay(1000)
                countdown.intValue -= 1
            }
            // The submit, toggle and confirm callbacks are built here so LoginContent never
            // touches MobSDK or the caller's login action directly.
            Scaffold { paddingValues ->
                LoginContent(
                    padding = paddingValues,
                    showAgreementDialog = showAgreementDialog,
                    privacyPolicyAction = onShowPrivacy,
                    phoneNumber = phoneInput,
                    verificationCode = codeInput,
                    agreed = isAgreed,
                    pendingAction = pendingActionAfterAgree,
                    qqLogin = onQqLogin,
                    wechatLogin = onWechatLogin,
                    weiboLogin = onWeiboLogin,
                    oneClickLogin = onQuickLogin,
                    onLogin = { submitCode(onLogin, phoneInput, codeInput) },
                    onAgreementToggle = { toggleAgreement(onAgreementChanged, isAgreed) },
                    onAgreementConfirm = {
                        confirmAgreement(onAgreementChanged, showAgreementDialog, isAgreed, pendingActionAfterAgree)
                    },
                    codeTrailingIcon = {
                        PhoneLoginButton(showAgreementDialog, countdown, onRequestCode, phoneInput, isAgreed, pendingActionAfterAgree)
                    },
                )
            }
        }
    }

    // Runs the action right away once the agreement is accepted; otherwise keeps it
    // pending and asks the user to agree first.
    private fun runWithAgreement(
        agreed: MutableState<Boolean>,
        pendingAction: MutableState<(() -> Unit)?>,
        showAgreementDialog: MutableState<Boolean>,
        action: () -> Unit,
    ) {
        if (agreed.value) {
            action()
            return
        }
        // Only one action is kept: tapping QQ and then the code button before agreeing leaves only
        // the code request pending.
        pendingAction.value = action
        showAgreementDialog.value = true
    }

    // Content of the login scaffold, laid out inside its padding.
    @Composable
    private fun LoginContent(
        padding: PaddingValues,
        showAgreementDialog: MutableState<Boolean>,
        privacyPolicyAction: Runnable,
        phoneNumber: MutableState<String>,
        verificationCode: MutableState<String>,
        agreed: MutableState<Boolean>,
        pendingAction: MutableState<(() -> Unit)?>,
        qqLogin: Runnable,
        wechatLogin: Runnable,
        weiboLogin: Runnable,
        oneClickLogin: Runnable,
        onLogin: () -> Unit,
        onAgreementToggle: () -> Unit,
        onAgreementConfirm: () -> Unit,
        codeTrailingIcon: @Composable () -> Unit,
    ) {
        // imePadding sits on the outer column, so the keyboard pushes up the agreement row pinned
        // at the bottom, while the weighted inner column scrolls.
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).imePadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // weight(1f) gives this column all height the agreement row does not use, and
            // verticalScroll lets its fields move when that height is smaller than the content.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 30.dp)
                    .padding(top = 58.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(R.mipmap.icon_2),
                    contentDescription = "DayDay \u65e5\u8bb0",
                    modifier = Modifier.size(100.dp),
                )
                Spacer(Modifier.height(36.dp))
                // Digits only, capped at 11, the same rule as the binding form.
                TextField(
                    value = phoneNumber.value,
                    onValueChange = { phoneNumber.value = it.filter(Char::isDigit).take(11) },
                    modifier = Modifier.fillMaxWidth(),
                    label = "\u8bf7\u8f93\u5165\u624b\u673a\u53f7",
                    useLabelAsPlaceholder = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    singleLine = true,
                )
                Spacer(Modifier.height(12.dp))
                // Digits only, capped at 6; the trailing slot is the request button built by
                // PhoneLoginButton.
                TextField(
                    value = verificationCode.value,
                    onValueChange = { verificationCode.value = it.filter(Char::isDigit).take(6) },
                    modifier = Modifier.fillMaxWidth(),
                    label = "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801",
                    useLabelAsPlaceholder = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    trailingIcon = codeTrailingIcon,
                    singleLine = true,
                )
                Spacer(Modifier.height(34.dp))
                // The button is enabled by the field contents alone; agreement is checked on tap
                // through runWithAgreement, which shows the dialog first when needed.
                Button(
                    onClick = { runWithAgreement(agreed, pendingAction, showAgreementDialog, onLogin) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = phoneNumber.value.length == 11 && verificationCode.value.isNotBlank(),
                ) {
                    Text("\u767b\u5f55")
                }
                Spacer(Modifier.height(30.dp))
                Text(
                    text = "\u5176\u4ed6\u767b\u5f55",
                    color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                    fontSize = 14.sp,
                )
                Spacer(Modifier.height(16.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(18.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Each third-party login goes through the same agreement gate, wrapping its
                    // Runnable in a lambda that may be stored as the pending action.
                    MiuixSocialIcon(R.drawable.qq, "QQ \u767b\u5f55") {
                        runWithAgreement(agreed, pendingAction, showAgreementDialog) { qqLogin.run() }
                    }
                    MiuixSocialIcon(R.drawable.wechat, "\u5fae\u4fe1\u767b\u5f55") {
                        runWithAgreement(agreed, pendingAction, showAgreementDialog) { wechatLogin.run() }
                    }
                    MiuixSocialIcon(R.drawable.sinaweibo, "\u5fae\u535a\u767b\u5f55") {
                        runWithAgreement(agreed, pendingAction, showAgreementDialog) { weiboLogin.run() }
                    }
                    MiuixSocialIcon(R.drawable.one_click_login, "\u672c\u673a\u53f7\u7801\u4e00\u952e\u767b\u5f55") {
                        runWithAgreement(agreed, pendingAction, showAgreementDialog) { oneClickLogin.run() }
                    }
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 20.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Toggling the checkbox flips agreement directly without the dialog, and it does
                // not report a policy grant to MobSDK; only the dialog's confirm does that.
                Checkbox(
                    if (agreed.value) ToggleableState.On else ToggleableState.Off,
                    onAgreementToggle,
                    modifier = Modifier.scale(0.72f).padding(end = 4.dp),
                )
                // The whole text is clickable, not only the highlighted policy title.
                MiuixAgreementText(
                    "\u6211\u5df2\u9605\u8bfb\u5e76\u540c\u610f",
                    "\u300a\u9690\u79c1\u653f\u7b56\u300b",
                    privacyPolicyAction::run,
                )
            }
        }
        // Declining or dismissing clears the pending action, so a blocked login is dropped rather
        // than run later. Confirming goes to confirmAgreement, which runs it.
        MiuixPrivacyAgreementDialog(
            showAgreementDialog.value,
            {
                showAgreementDialog.value = false
                pendingAction.value = null
            },
            onAgreementConfirm,
            privacyPolicyAction::run,
        )
    }

    /**
     * Request-code button in the code field. Its label shows the remaining seconds while the
     * countdown is above 0 and the request text otherwise.
     */
    @Composable
    private fun PhoneLoginButton(
        showAgreementDialog: MutableState<Boolean>,
        countdown: MutableIntState,
        requestCode: MiuixPhoneAction,
        phoneState: MutableState<String>,
        agreed: MutableState<Boolean>,
        pendingAction: MutableState<(() -> Unit)?>,
    ) {
        val text = if (countdown.intValue > 0) {
            "${countdown.intValue}s"
        } else {
            "获取验证码"
        }
        TextButton(
            text = text,
            onClick = {
                runWithAgreement(
                    agreed,
                    pendingAction,
                    showAgreementDialog
                ) {
                    // When run later as a pending action, this reads phoneState at that moment, so
                    // an edit made while the dialog was open is the number sent.
                    startCountdown(requestCode, countdown, phoneState)
                }
            },
            // Only an 11-digit number can request a code, and not while the countdown runs
            enabled = phoneState.value.length == 11 && countdown.intValue == 0,
        )
    }

    /**
     * Sets the countdown before asking for a code, so the button disables at once; the countdown
     * runs even if the request itself fails.
     */
    private fun startCountdown(
        requestCode: MiuixPhoneAction,
        countdown: MutableIntState,
        phoneState: MutableState<String>
    ) {
        countdown.intValue = 60
        requestCode.invoke(phoneState.value)
    }

    /**
     * Passes the current field values; validation is left to the button's enabled condition and
     * the caller.
     */
    private fun submitCode(
        submit: MiuixPhoneCodeAction,
        phoneState: MutableState<String>,
        codeState: MutableState<String>
    ) {
        submit.invoke(
            phoneState.value,
            codeState.value
        )
    }

    /**
     * Flips the flag and reports the new value, so unchecking reports false.
     */
    private fun toggleAgreement(
        onAgreementChanged: MiuixBooleanAction,
        agreed: MutableState<Boolean>
    ) {
        agreed.value = !agreed.value
        onAgreementChanged.invoke(agreed.value)
    }

    /**
     * Order matters: agreement is set before the pending action runs, so a pending action that
     * calls runWithAgreement again runs directly instead of reopening the dialog. The slot is
     * cleared after the call, so it cannot run twice.
     */
    private fun confirmAgreement(
        onAgreementChanged: MiuixBooleanAction,
        showAgreementDialog: MutableState<Boolean>,
        agreed: MutableState<Boolean>,
        pendingAction: MutableState<(() -> Unit)?>
    ) {
        showAgreementDialog.value = false
        agreed.value = true
        // Reported only on confirming the dialog; the checkbox path does not call it.
        MobSDK.submitPolicyGrantResult(true)
        onAgreementChanged.invoke(true)
        pendingAction.value?.invoke()
        pendingAction.value = null
    }

    /**
     * One-tap number login screen. The caller supplies the number and slogan to show; tapping
     * login runs onLogin once agreement is given.
     */
    @JvmStatic
    fun showSecVerifyLogin(
        activity: ComponentActivity,
        phoneNumber: String?,
        slogan: String?,
        onLogin: Runnable,
        onAgreementChanged: MiuixBooleanAction,
        onShowPrivacy: Runnable
    ) {
        // Window setup before setContent, as on the other screens.
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                // The dialog flag lives in remember and is lost when the activity is recreated.
                // The checkbox is in rememberSaveable and survives, so after recreation the box
                // can stay checked while the dialog starts again hidden.
                val showAgreementDialog = remember { mutableStateOf(false) }
                val checkedState = rememberSaveable { mutableStateOf(false) }
                Scaffold { padding ->
                    secVerifyLoginContent(
                        onLogin,
                        onShowPrivacy,
                        phoneNumber,
                        slogan,
                        showAgreementDialog,
                        checkedState,
                        onAgreementChanged,
                        padding
                    )
                }
            }
        }
    }

    /**
     * Lays out the number login screen and its agreement dialog. It reads and writes the two state
     * holders passed in but creates none itself.
     */
    @Composable
    private fun secVerifyLoginContent(
        onStartLogin: Runnable,
        onShowPrivacy: Runnable,
        phoneNumber: String?,
        slogan: String?,
        showAgreementDialog: MutableState<Boolean>,
        agreementChecked: MutableState<Boolean>,
        onAgreementChanged: MiuixBooleanAction,
        paddingValues: PaddingValues,
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues)
                .padding(horizontal = 30.dp)
                .padding(top = 76.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(R.mipmap.icon_2),
                contentDescription = "DayDay 日记",
                modifier = Modifier.size(100.dp),
            )
            // A null number renders an empty Text, so the spacing of the items below stays the same.
            Text(
                text = phoneNumber ?: "",
                modifier = Modifier.padding(top = 35.dp),
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
            )
            // A null slogan likewise renders as an empty line.
            Text(
                text = slogan ?: "",
                modifier = Modifier.padding(top = 5.dp),
                color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                fontSize = 13.sp,
            )
            // Unlike the code login screen there is no pending action: after agreeing,
            // onAgreeConfirm starts the login directly.
            Button(
                onClick = {
                    onLoginClick(
                        onStartLogin = onStartLogin,
                        agreementChecked = agreementChecked,
                        showAgreementDialog = showAgreementDialog,
                    )
                },
                modifier = Modifier.fillMaxWidth().padding(top = 40.dp),
            ) {
                Text(
                    text = "本机号码快捷登录",
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 15.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Toggling reports the new value to the caller but submits no policy grant to
                // MobSDK.
                Checkbox(
                    state = if (agreementChecked.value) ToggleableState.On else ToggleableState.Off,
                    onClick = {
                        onAgreementToggle(
                            agreementChecked = agreementChecked,
                            onAgreementChanged = onAgreementChanged,
                        )
                    },
                    modifier = Modifier.scale(0.72f).padding(end = 4.dp),
                )
                // The whole text is clickable and opens the caller's privacy screen.
                MiuixAgreementText(
                    "登录即同意认证服务协议和",
                    "《隐私政策》",
                    onShowPrivacy::run,
                )
            }
        }
        // The dialog sits outside the Column so it overlays the screen instead of taking space in
        // the layout. It shows whenever showAgreementDialog is true, and dismissing it only hides
        // it, leaving the agreement unchecked.
        MiuixPrivacyAgreementDialog(
            visible = showAgreementDialog.value,
            onDismiss = { showAgreementDialog.value = false },
            onAgree = {
                onAgreeConfirm(
                    onStartLogin = onStartLogin,
                    showAgreementDialog = showAgreementDialog,
                    agreementChecked = agreementChecked,
                    onAgreementChanged = onAgreementChanged,
                )
            },
            onShowPrivacy = onShowPrivacy::run,
        )
    }

    /**
     * Gate for the login button: the login starts only when the box is already checked.
     */
    private fun onLoginClick(
        onStartLogin: Runnable,
        agreementChecked: MutableState<Boolean>,
        showAgreementDialog: MutableState<Boolean>,
    ) {
        // 未勾选协议时先弹出同意对话框
        if (agreementChecked.value) {
            onStartLogin.run()
        } else {
            showAgreementDialog.value = true
        }
    }

    /**
     * Flips the checkbox and reports the new value, so unchecking reports false.
     */
    private fun onAgreementToggle(
        agreementChecked: MutableState<Boolean>,
        onAgreementChanged: MiuixBooleanAction,
    ) {
        agreementChecked.value = !agreementChecked.value
        onAgreementChanged.invoke(agreementChecked.value)
    }

    /**
     * Hides the dialog and checks the box before starting the login, so the screen shows agreement
     * even if the login Runnable changes screens.
     */
    private fun onAgreeConfirm(
        onStartLogin: Runnable,
        showAgreementDialog: MutableState<Boolean>,
        agreementChecked: MutableState<Boolean>,
        onAgreementChanged: MiuixBooleanAction,
    ) {
        showAgreementDialog.value = false
        agreementChecked.value = true
        // 同意后向 MobSDK 提交隐私授权结果，再继续登录
        MobSDK.submitPolicyGrantResult(true)
        onAgreementChanged.invoke(true)
        onStartLogin.run()
    }

    /**
     * Both an outside dismissal and the decline button call onDismiss, so the caller cannot tell
     * them apart.
     */
    @Composable
    private fun MiuixPrivacyAgreementDialog(
        visible: Boolean,
        onDismiss: () -> Unit,
        onAgree: () -> Unit,
        onShowPrivacy: () -> Unit,
    ) {
        OverlayDialog(
            show = visible,
            title = "请先同意隐私政策",
            summary = "继续登录、授权或本机号码验证前，需要取得你的同意。",
            onDismissRequest = onDismiss,
        ) {
            PrivacyAgreementDialogContent(
                onPrivacyClick = onShowPrivacy,
                onDisagree = onDismiss,
                onAgree = onAgree,
            )
        }
    }

    /**
     * Internal, so other screens in the module can reuse the agreement text and both buttons
     * inside their own dialogs.
     */
    @Composable
    internal fun PrivacyAgreementDialogContent(
        onPrivacyClick: () -> Unit,
        onDisagree: () -> Unit,
        onAgree: () -> Unit,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            MiuixAgreementText(
                "点击“同意并继续”即表示你已阅读并同意",
                "《隐私政策》",
                onPrivacyClick
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                TextButton(
                    text = "暂不同意",
                    onClick = onDisagree,
                    modifier = Modifier.weight(1f)
                )
                Button(
                    onClick = onAgree,
                    modifier = Modifier.weight(1f)
                ) {
                    // maxLines = 1 keeps the label on one line in the half-width button.
                    Text("同意并继续", maxLines = 1)
                }
            }
        }
    }

    /**
     * Welcome screen with a single continue button; back finishes the activity.
     */
    @JvmStatic
    fun showPreLogin(activity: ComponentActivity, onContinue: Runnable) {
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                MiuixPage(
                    title = "欢迎",
                    onBack = remember(activity) { activity::finish }
                ) { padding ->
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(padding)
                            .padding(horizontal = 24.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("DayDay 日记", fontSize = 30.sp, fontWeight = FontWeight.Bold)
                        Text(
                            text = "把每一天好好保存下来",
                            color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                            modifier = Modifier.padding(top = 8.dp, bottom = 30.dp)
                        )
                        Button(
                            onClick = remember(onContinue) { onContinue::run },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text("继续")
                        }
                    }
                }
            }
        }
    }

    /**
     * Static status page; its only action is back, which finishes the activity.
     */
    @JvmStatic
    fun showPushStatus(activity: ComponentActivity) {
        prepareMiuixWindow(activity)
        activity.setContent {
            pushStatusContent(activity = activity)
        }
    }

    @Composable
    private fun pushStatusContent(activity: ComponentActivity) {
        DayDayMiuixTheme {
            val onBack = remember(activity) { activity::finish }
            MiuixPage(
                "DayDay",
                onBack
            ) { padding ->
                Column(
                    Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .padding(horizontal = 24.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "服务已就绪",
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "推送服务将在后台保持可用。",
                        color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                        modifier = Modifier.padding(top = 8.dp)
                    )
                }
            }
        }
    }

}

/**
 * Start inset for dividers between grouped rows, so the lines align with the row text.
 */
private val MiuixRowHorizontalPadding = 16.dp

/**
 * Seconds the account deletion confirm button stays disabled after the dialog opens.
 */
private const val MiuixDeleteAccountCountdownSeconds = 5

/**
 * Adds the account group as one lazy item. Each null click handler turns into a null onClick, and
 * MiuixActionRow then draws no chevron and takes no taps.
 */
private fun LazyListScope.accountSection(
    accountSummary: String,
    onAccountClick: Runnable?,
    wechatSummary: String,
    onWechatClick: Runnable?,
    qqSummary: String,
    onQqClick: Runnable?,
    weiboSummary: String,
    onWeiboClick: Runnable?,
    fingerprintAction: MiuixBooleanAction,
    deleteDialogVisible: MutableState<Boolean>,
    fingerprintState: MutableState<Boolean>
) {
    item {
        MiuixActionGroup {
            MiuixActionRow(
                title = "账号",
                summary = accountSummary,
                onClick = onAccountClick?.let { callback -> { callback.run() } }
            )
            HorizontalDivider(modifier = Modifier.padding(start = MiuixRowHorizontalPadding))
            MiuixActionRow(
                title = "微信",
                summary = wechatSummary,
                onClick = onWechatClick?.let { callback -> { callback.run() } }
            )
            HorizontalDivider(modifier = Modifier.padding(start = MiuixRowHorizontalPadding))
            MiuixActionRow(
                title = "QQ",
                summary = qqSummary,
                onClick = onQqClick?.let { callback -> { callback.run() } }
            )
            HorizontalDivider(modifier = Modifier.padding(start = MiuixRowHorizontalPadding))
            MiuixActionRow(
                title = "微博",
                summary = weiboSummary,
                onClick = onWeiboClick?.let { callback -> { callback.run() } }
            )
            HorizontalDivider(modifier = Modifier.padding(start = MiuixRowHorizontalPadding))
            // The switch state is updated before the caller is told, and nothing here reverts it
            // if the caller rejects the change.
            MiuixToggleRow(
                title = "指纹解锁",
                summary = "进入日记前进行身份验证",
                checked = fingerprintState.value,
                onCheckedChange = { checked ->
                    fingerprintState.value = checked
                    fingerprintAction.invoke(checked)
                }
            )
            HorizontalDivider(modifier = Modifier.padding(start = MiuixRowHorizontalPadding))
            // Only opens the confirmation dialog; the account is deleted from the dialog's confirm
            // button in showSettings.
            MiuixActionRow(
                title = "账号注销",
                summary = "永久删除账号，无法恢复",
                onClick = { deleteDialogVisible.value = true }
            )
        }
    }
}

/**
 * Privacy group: a policy row and a recommendation switch updated the same way as the fingerprint
 * switch.
 */
private fun LazyListScope.personalizationSection(
    privacyProtocolAction: Runnable,
    personalizationAction: MiuixBooleanAction,
    personalizationState: MutableState<Boolean>
) {
    item {
        MiuixActionGroup {
            MiuixActionRow(
                title = "隐私协议",
                onClick = privacyProtocolAction::run
            )
            HorizontalDivider(modifier = Modifier.padding(start = MiuixRowHorizontalPadding))
            MiuixToggleRow(
                title = "个性化推荐",
                summary = "根据使用情况优化内容推荐",
                checked = personalizationState.value,
                onCheckedChange = { checked ->
                    personalizationState.value = checked
                    personalizationAction.invoke(checked)
                }
            )
        }
    }
}

/**
 * Confirmation dialog whose confirm button unlocks after a countdown. The counter is saved under
 * the visible key, so opening or closing the dialog gives a fresh counter starting at 5.
 */
@Composable
private fun MiuixDeleteAccountDialog(
    visible: Boolean,
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit
) {
    val remainingSeconds = rememberSaveable(visible) {
        mutableIntStateOf(MiuixDeleteAccountCountdownSeconds)
    }

    // Relaunched whenever visible changes. Closing cancels any running loop and resets to 5;
    // opening resets to 5 and counts down once per second, so confirm unlocks about five seconds
    // later.
    LaunchedEffect(visible) {
        if (!visible) {
            remainingSeconds.intValue = MiuixDeleteAccountCountdownSeconds
            return@LaunchedEffect
        }
        remainingSeconds.intValue = MiuixDeleteAccountCountdownSeconds
        // Trace: 5, 4, 3, 2, 1, 0, with one-second waits; at 0 the loop ends and the effect
        // finishes.
        while (remainingSeconds.intValue > 0) {
            delay(1_000L)
            remainingSeconds.intValue -= 1
        }
    }

    OverlayDialog(
        show = visible,
        title = "确认永久注销账号？",
        summary = "将删除当前账号。云端历史日记不会自动删除。",
        onDismissRequest = onDismissRequest
    ) {
        MiuixDeleteAccountDialogContent(
            onDismiss = onDismissRequest,
            onConfirm = onConfirm,
            remainingSeconds = remainingSeconds
        )
    }
}

/**
 * Cancel and confirm share the row equally; confirm takes the primary text colour.
 */
@Composable
private fun MiuixDeleteAccountDialogContent(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    remainingSeconds: MutableIntState
) {
    val remaining = remainingSeconds.intValue
    // Uses <= rather than == so the button still enables if the counter is ever below 0.
    val confirmEnabled = remaining <= 0
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        TextButton(
            text = "取消",
            modifier = Modifier.weight(1f),
            onClick = onDismiss
        )
        TextButton(
            text = if (confirmEnabled) "确认" else "${remaining}s 后确认",
            modifier = Modifier.weight(1f),
            colors = ButtonDefaults.textButtonColorsPrimary(),
            enabled = confirmEnabled,
            onClick = onConfirm
        )
    }
}

/**
 * Hides the dialog before calling the caller, so it is already closed if the deletion callback
 * opens another screen or finishes the activity.
 */
private fun onDeleteAccountConfirmed(
    onDeleteAccount: Runnable,
    deleteDialogVisible: MutableState<Boolean>
) {
    deleteDialogVisible.value = false
    onDeleteAccount.run()
}

/**
 * Shared window setup run before each screen's setContent. It makes the window edge-to-edge, sets
 * the keyboard to resize the content, makes both system bars transparent and asks for dark bar
 * icons on light backgrounds.
 */
fun prepareMiuixWindow(activity: ComponentActivity) {
    // BaseActivity gets its own content hook; other activities skip it and only get the window
    // changes below.
    if (activity is BaseActivity) {
        activity.enableMiuixContent()
    }
    // With decor fitting turned off, content draws under the bars, and each Scaffold's padding
    // keeps controls clear of them.
    WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    // Only the adjust bits are replaced. For example STATE_HIDDEN | ADJUST_PAN is 0x22; masking
    // out 0xF0 leaves 0x02, and adding ADJUST_RESIZE (0x10) gives 0x12, which keeps the
    // hidden-keyboard state.
    val softInputMode = activity.window.attributes.softInputMode
    // Keep the other soft input flags, but switch the adjust mode to resize
    activity.window.setSoftInputMode(
        (softInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST.inv()) or
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    )
    activity.window.statusBarColor = Color.TRANSPARENT
    activity.window.navigationBarColor = Color.TRANSPARENT
    // isNavigationBarContrastEnforced exists from API 29; turning it off stops the system from
    // adding a scrim behind the transparent navigation bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        activity.window.isNavigationBarContrastEnforced = false
    }
    val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
    // Light appearance means dark icons, which suits the light pages used here.
    controller.isAppearanceLightStatusBars = true
    controller.isAppearanceLightNavigationBars = true
}

/**
 * Standard page frame: a small top bar with a back button above the content. The content lambda
 * gets the Scaffold's padding and must apply it itself.
 */
@Composable
fun MiuixPage(
    title: String,
    onBack: () -> Unit,
    onTitleClick: (() -> Unit)? = null,
    content: @Composable (PaddingValues) -> Unit
) {
    // Remembered so the clickable keeps one interaction source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    Scaffold(
        topBar = {
            Box(contentAlignment = Alignment.TopStart) {
                SmallTopAppBar(
                    title = title,
                    navigationIcon = { MiuixBackButton(onBack = onBack) }
                )
                // Only screens that pass onTitleClick get the target; it is 180 by 56dp, centered
                // over the bar, and draws no ripple because indication is null.
                if (onTitleClick != null) {
                    // Invisible tap target over the centered title
                    Box(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .width(180.dp)
                            .height(56.dp)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = onTitleClick
                            )
                    )
                }
            }
        },
        content = content
    )
}

/**
 * 44dp touch target around a 24dp icon.
 */
@Composable
fun MiuixBackButton(onBack: () -> Unit) {
    IconButton(onClick = onBack, modifier = Modifier.size(44.dp)) {
        Icon(MiuixIcons.Back, contentDescription = "返回", modifier = Modifier.size(24.dp))
    }
}

/**
 * 40dp button around a 25dp image, so the touch area is larger than the drawn icon.
 */
@Composable
fun MiuixSocialIcon(
    drawableRes: Int,
    contentDescription: String,
    onClick: () -> Unit
) {
    IconButton(onClick = onClick, modifier = Modifier.size(40.dp)) {
        Image(
            painter = painterResource(drawableRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(25.dp)
        )
    }
}

/**
 * Only the link part is recoloured, but the whole Text carries the clickable, so a tap on the
 * prefix also calls onClick.
 */
@Composable
fun MiuixAgreementText(prefix: String, link: String, onClick: () -> Unit) {
    val linkColor = MiuixTheme.colorScheme.primary
    val summaryColor = MiuixTheme.colorScheme.onSurfaceVariantSummary
    val annotated = buildAnnotatedString {
        append(prefix)
        withStyle(SpanStyle(color = linkColor)) {
            append(link)
        }
    }
    Text(
        text = annotated,
        modifier = Modifier.clickable(onClick = onClick),
        color = summaryColor,
        fontSize = 14.sp
    )
}

/**
 * Small muted caption placed above a settings group, inset 12dp from the start.
 */
@Composable
fun MiuixSectionTitle(value: String) {
    Text(
        text = value,
        modifier = Modifier.padding(start = 12.dp, top = 8.dp),
        color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
        fontSize = 13.sp
    )
}

/**
 * 44dp circular avatar with a 22dp corner radius, loaded with the same blank-URL and error
 * fallbacks as the unlock avatar.
 */
@Composable
private fun MiuixSettingsAvatar(photoUrl: String) {
    Card(
        modifier = Modifier.size(44.dp),
        cornerRadius = 22.dp,
        insideMargin = PaddingValues(0.dp)
    ) {
        AndroidView(
            factory = {
                ImageView(it).apply {
                    contentDescription = "用户头像"
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { imageView ->
                Glide.with(imageView)
                    .load(photoUrl.takeIf { it.isNotBlank() } ?: R.drawable.icon_me1)
                    .placeholder(R.drawable.icon_me1)
                    .error(R.drawable.icon_me1)
                    .into(imageView)
            }
        )
    }
}

/**
 * Display-only rows taking title and summary from each MiuixRowData. A chevron is drawn on every
 * row except the one at lastIndex, and no row gets onClick.
 */
@Composable
fun MiuixGroup(rows: List<MiuixRowData>) {
    Column(modifier = Modifier.fillMaxWidth()) {
        rows.forEachIndexed { index, row ->
            BasicComponent(
                title = row.title,
                summary = row.summary,
                endActions = {
                    if (index < rows.lastIndex) {
                        Icon(
                            imageVector = MiuixIcons.ChevronForward,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = MiuixTheme.colorScheme.onSurfaceVariantActions
                        )
                    }
                }
            )
        }
    }
}

/**
 * Wraps grouped rows in one full-width card with zero inner margin, so the rows' own padding sets
 * the spacing.
 */
@Composable
fun MiuixActionGroup(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        insideMargin = PaddingValues(0.dp),
        content = { content() }
    )
}

/**
 * The chevron and the click handler come from the same argument: a non-null onClick gives both,
 * and null gives neither, so a row never shows a chevron without reacting to taps.
 */
@Composable
fun MiuixActionRow(
    title: String,
    summary: String? = null,
    onClick: (() -> Unit)? = null,
    startAction: (@Composable () -> Unit)? = null
) {
    BasicComponent(
        title = title,
        summary = summary,
        startAction = startAction,
        endActions = {
            if (onClick != null) {
                Icon(
                    imageVector = MiuixIcons.ChevronForward,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MiuixTheme.colorScheme.onSurfaceVariantActions
                )
            }
        },
        onClick = onClick
    )
}

/**
 * Only the Switch handles input; the row itself gets no onClick, so tapping the title does not
 * toggle.
 */
@Composable
fun MiuixToggleRow(
    title: String,
    summary: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    BasicComponent(
        title = title,
        summary = summary,
        endActions = {
            Switch(checked = checked, onCheckedChange = onCheckedChange)
        }
    )
}
