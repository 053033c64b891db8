/*
 * Compose pieces for a service report form. Each input reads one field from ServiceReportViewState
 * and sends edits upward as ServiceReportAction.Update, so the state owner holds the values and
 * these functions keep no field state of their own. Error styling comes from the state: an issue
 * type id below 1 or a blank description. Attachment slots are the exception: SingleImagePickerRow
 * keeps its own label and error text, reads the picked file into memory, and rejects files over
 * the size cap. It then reports RemoveAttachment or ImagePicked, carrying Base64 content and an
 * extension, for its index.
 */
package com.pribenia.sdk.ui.composeable.until.report

import android.util.Base64
import android.webkit.MimeTypeMap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pribenia.sdk.R
import com.pribenia.sdk.presentation.util.report.ServiceReportAction
import com.pribenia.sdk.presentation.util.report.ServiceReportViewState
import com.pribenia.sdk.ui.composeable.until.isPortrait
import com.pribenia.sdk.ui.composeable.until.component.BigCommonInputField
import com.pribenia.sdk.ui.composeable.until.component.BodyMediumText
import com.pribenia.sdk.ui.composeable.until.component.CommonInputField
import com.pribenia.sdk.ui.composeable.until.component.DisplayText
import com.pribenia.sdk.ui.composeable.until.component.ErrorHintText
import com.pribenia.sdk.ui.composeable.until.component.InputAccountEditText
import com.pribenia.sdk.ui.composeable.until.component.NormalButton
import com.pribenia.sdk.ui.composeable.until.component.SelectorButton
import com.pribenia.sdk.ui.tokens.ThemeTokens
import java.io.IOException
import kotlin.io.use
import kotlin.text.isBlank

/**
 * Size cap in bytes: 2 * 1024 * 1024 = 2,097,152. The check runs on the fully read byte array, so
 * a file is read into memory before it can be rejected.
 */
private const val MAX_ATTACHMENT_BYTES = 2 * 1024 * 1024

@Composable
fun EmailInput(state: ServiceReportViewState, onAction: (ServiceReportAction) -> Unit) {
    // Validity is computed by state.isEmailValid() on every recomposition. Each keystroke sends an
    // Update with only email set.
    InputAccountEditText(
        label = stringResource(R.string.contact_email),
        account = state.email,
        isValid = state.isEmailValid(),
        onAccountChange = { onAction(ServiceReportAction.Update(email = it)) }
    )
}

/**
 * 游戏项目输入区的竖屏布局实现
 */
@Composable
fun PortraitUidServerNameSection(
    state: ServiceReportViewState,
    onAction: (ServiceReportAction) -> Unit
) {
    // These are emitted in this order into the caller's layout. The bare Modifier leaves their
    // width and placement to that parent.
    UidInput(Modifier, state, onAction)
    ServerInput(Modifier, state, onAction)
    GameNameInput(Modifier, state, onAction)
}

@Composable
fun UidInput(modifier: Modifier, state: ServiceReportViewState, onAction: (ServiceReportAction) -> Unit) {
    Column(modifier) {
    // isError is fixed to false, so this field never shows an error state. Autocorrect is off
    // here, unlike the server and name fields, so the keyboard does not alter typed identifiers.
    CommonInputField(
        modifier = Modifier.fillMaxWidth(),
        text = state.uid,
        onTextChange = { onAction(ServiceReportAction.Update(uid = it)) },
        label = stringResource(R.string.contact_uid),
        placeholderText = "",
        isError = false,
        options = KeyboardOptions(autoCorrect = false, keyboardType = KeyboardType.Text),
    )
    }
}

@Composable
fun ServerInput(modifier: Modifier, state: ServiceReportViewState, onAction: (ServiceReportAction) -> Unit) {
    Column(modifier) {
    CommonInputField(
        modifier = Modifier.fillMaxWidth(),
        text = state.server,
        onTextChange = { onAction(ServiceReportAction.Update(server = it)) },
        label = stringResource(R.string.contact_server),
        placeholderText = "",
        isError = false,
        options = KeyboardOptions(autoCorrect = true, keyboardType = KeyboardType.Text),
    )
    }
}

@Composable
fun GameNameInput(modifier: Modifier, state: ServiceReportViewState, onAction: (ServiceReportAction) -> Unit) {
    Column(modifier) {
    CommonInputField(
        modifier = Modifier.fillMaxWidth(),
        text = state.name,
        onTextChange = { onAction(ServiceReportAction.Update(name = it)) },
        label = stringResource(R.string.contact_name),
        placeholderText = "",
        isError = false,
        options = KeyboardOptions(autoCorrect = true, keyboardType = KeyboardType.Text),
    )
    }
}

@Composable
fun DescriptionInput(state: ServiceReportViewState, onAction: (ServiceReportAction) -> Unit) {
    // The error flag follows isBlank(), so an empty or whitespace-only description, including the
    // initial empty one, is shown as an error. maxLength 600 is handed to the field.
    BigCommonInputField(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        text = state.description,
        onTextChange = { onAction(ServiceReportAction.Update(description = it)) },
        label = stringResource(R.string.contact_content),
        placeholderText = stringResource(R.string.contact_content_01_text),
        isError = state.description.isBlank(),
        alignment = Alignment.TopStart,
        maxLength = 600,
        shape = RoundedCornerShape(20.dp),
        singleLine = false,
        verticalPadding = 12.dp,
    )

    Spacer(modifier = Modifier.height(8.dp))
}

@Composable
fun IssueTypeSelector(
    modifier: Modifier,
    state: ServiceReportViewState,
    onAction: (ServiceReportAction) -> Unit
) {
    // An id below 1 counts as no selection. For example, id 0 shows the button in error style plus
    // the hint text.
    val isError = state.selectedIssueType.id < 1
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Tapping does not open a dialog itself. It asks the state owner to set
        // isIssueTypeDialogOpen to true.
        SelectorButton(
            text = stringResource(state.selectedIssueType.titleRes),
            isError = isError,
            onClick = { onAction(ServiceReportAction.Update(isIssueTypeDialogOpen = true)) }
        )

        // The hint with a 4dp spacer stands in for the 20dp spacer used when there is no error.
        if (isError) {
            ErrorHintText(text = stringResource(R.string.contact_type_01))
            Spacer(modifier = Modifier.height(4.dp))
        } else {
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}

@Composable
fun UploadHint() {
    DisplayText(
        modifier = Modifier.fillMaxWidth(),
        color = ThemeTokens.color.color5,
        textAlign = TextAlign.Center,
        text = stringResource(id = R.string.file_select_04_text),
    )
}

/**
 * Defaults to start alignment. Callers may pass another alignment, such as centered.
 */
@Composable
fun TermsHint(textAlign: TextAlign = TextAlign.Start) {
    DisplayText(
        modifier = Modifier.fillMaxWidth(),
        color = ThemeTokens.color.color3,
        textAlign = textAlign,
        text = stringResource(id = R.string.business_agree_01_text),
    )
}

@Composable
fun ReportHint() {
    DisplayText(
        modifier = Modifier.fillMaxWidth(),
        color = ThemeTokens.color.color3,
        text = stringResource(id = R.string.business_notice_01_text),
    )
    DisplayText(
        modifier = Modifier.fillMaxWidth(),
        color = ThemeTokens.color.color3,
        text = stringResource(id = R.string.business_notice_02_text),
    )
    DisplayText(
        modifier = Modifier.fillMaxWidth(),
        color = ThemeTokens.color.color3,
        text = stringResource(id = R.string.business_notice_03_text),
    )
}

/**
 * 文件选择区域：竖屏时三个逐行排列，横屏时每行两个
 */
@Composable
fun ImagePickersArea(
    onAction: (ServiceReportAction) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Portrait stacks the three slots at full width. Otherwise slots 0 and 1 share the first
        // row and slot 2 sits in the second.
        if (isPortrait()) {
            // 竖屏：按行排列
            repeat(3) { index ->
                SingleImagePickerRow(
                    modifier = Modifier.fillMaxWidth(),
                    index = index,
                    onAction = onAction
                )
            }
        } else {
            // 横屏：按行排列，两个一行
            // 第一行
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                SingleImagePickerRow(
                    modifier = Modifier.weight(1f),
                    index = 0,
                    onAction = onAction
                )
                SingleImagePickerRow(
                    modifier = Modifier.weight(1f),
                    index = 1,
                    onAction = onAction
                )
            }
            // 第二行
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Slot 2 and the spacer after it each take weight 1f. This keeps slot 2 at half
                // width, the same as slots 0 and 1.
                SingleImagePickerRow(
                    modifier = Modifier.weight(1f),
                    index = 2,
                    onAction = onAction
                )
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }

    // Placed after the Column, so it adds 12dp below the whole picker area.
    Spacer(modifier = Modifier.height(12.dp))
}

@Composable
fun SingleImagePickerRow(
    modifier: Modifier,
    index: Int,
    onAction: (ServiceReportAction) -> Unit
) {
    // The label and error are remembered only inside this composition. They are lost when the row
    // leaves composition and are not restored from ServiceReportViewState.
    val context = LocalContext.current
    val displayText = remember { mutableStateOf("") }
    val errorText = remember { mutableStateOf("") }

    // GetContent hands back null when the user cancels, and uri?.let then does nothing.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let {
            // If the stream cannot be opened or read, the pick is silently ignored and the slot
            // keeps its previous file, label and error.
            val input = try { context.contentResolver.openInputStream(it) } catch (e: IOException) { null } ?: return@rememberLauncherForActivityResult
            // use() closes the stream even if readBytes throws.
            val bytes = try { input.use { stream -> stream.readBytes() } } catch (e: IOException) { null } ?: return@rememberLauncherForActivityResult
            // A 3,000,000-byte file exceeds 2,097,152, so this sets the error and sends
            // RemoveAttachment for this index, dropping any earlier attachment in the slot.
            // Clearing the label brings the placeholder back.
            if (bytes.size > MAX_ATTACHMENT_BYTES) {
                errorText.value = context.getString(R.string.file_select_02)
                onAction(ServiceReportAction.RemoveAttachment(index))
                displayText.value = ""
                return@rememberLauncherForActivityResult
            }
            // A pick that passes the size check clears any error left by an earlier oversized
            // file.
            errorText.value = ""

            // The extension comes from the resolver's MIME type first, for example image/png gives
            // png. If the type is null or MimeTypeMap does not know it, the code falls back to the
            // text after the last dot in the last path segment, so photo.jpg gives jpg, and a
            // segment with no dot gives an empty string.
            val mime = context.contentResolver.getType(it)
            val rawExtension = mime
                ?.let { mimeType -> MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) }
                ?: it.lastPathSegment?.substringAfterLast('.', "").orEmpty()
            // Normalizes to a single leading dot: png becomes .png, .png stays as it is, and empty
            // stays empty.
            val extension = when {
                rawExtension.isEmpty() -> ""
                rawExtension.startsWith('.') -> rawExtension
                else -> ".$rawExtension"
            }
            // The label shows the URI's last path segment, not a provider display name. A null
            // segment leaves the label blank, so the placeholder shows.
            displayText.value = (it.lastPathSegment ?: "")

            // NO_WRAP keeps the output free of line breaks. Base64 grows the size by 4/3, so a
            // file at the 2,097,152-byte cap encodes to 4 × ceil(2,097,152 / 3) = 2,796,204
            // characters.
            val base64Content = Base64.encodeToString(bytes, Base64.NO_WRAP)
            onAction(
                ServiceReportAction.ImagePicked(
                    index = index,
                    base64 = base64Content,
                    extension = extension
                )
            )
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .border(1.dp, ThemeTokens.color.color5, RoundedCornerShape(100))
                .clip(RoundedCornerShape(100)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            BodyMediumText(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 16.dp),
                text = if (displayText.value.isBlank()) {
                    stringResource(id = R.string.file_select_01)
                } else {
                    displayText.value
                },
                color = if (displayText.value.isBlank()) ThemeTokens.color.color5 else ThemeTokens.color.color3
            )
            NormalButton(
                modifier = Modifier.widthIn(min = 80.dp),
                textModifier = Modifier,
                text = stringResource(id = R.string.file_select_btn),
                horizontalPadding = 0.dp,
                onClick = { launcher.launch("image/*") }
            )
        }
        // Same spacing pattern as the issue type selector: the error hint plus 4dp, or a 20dp
        // spacer, keeping the slot heights similar.
        if (errorText.value.isNotBlank()) {
            ErrorHintText(text = errorText.value)
            Spacer(modifier = Modifier.height(4.dp))
        } else {
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}
