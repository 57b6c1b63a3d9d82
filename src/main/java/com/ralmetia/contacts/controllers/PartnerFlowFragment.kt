/*
 * Drives a partner-contact setup screen: a switch turns the partner on or off, a card mockup
 * previews it, and the user can add a profile photo or logo, crop it, upload it and finally save
 * the partner. A photo travels from the popup menu to either a camera capture (after a runtime
 * permission check) or a gallery pick, then back through onActivityResult into UCrop, and back
 * again when the crop result lands in a per-type PNG file. That file is stored on
 * profileViewModel, uploaded, and shown in the card. pendingTarget carries the chosen image view,
 * crop options and image type across these activity round trips, so it must be set before each
 * startActivityForResult. Save and upload calls run on the io scheduler and deliver on the main
 * thread, and their subscriptions go to addDisposable.
 */
package com.ralmetia.contacts.controllers

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Switch

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.github.zawadz88.materialpopupmenu.popupMenu
import com.ralmetia.loans.client.s__45252.R
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yalantis.ucrop.UCrop

import app.di.AppComponent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

import app.contacts3.Contact as AbstractContact
import app.contacts3.ContactScreen

import org.json.JSONObject

import app.contacts2.ContactsRepository

import retrofit2.HttpException

import app.contact.ContactPhotoUploader

import app.util.JsonFieldReader
import app.util.showLongToast
import app.util.showLongToastText
import app.util.showShortToast

/**
 * Holds no partner data of its own: the partner, its local photo files and the partner-complete
 * flag all live on profileViewModel, and this fragment reads and replaces them.
 */
class PartnerFlowFragment : BaseMockupFragment() {

    @Inject
    lateinit var imageUploadUtils: ContactPhotoUploader
    @Inject
    lateinit var contactsRepository: ContactsRepository

    /**
     * Latest card emitted by the mockup; until one arrives the menu callbacks find no image view
     * and do nothing.
     */
    var partnerContact: ContactScreen? = null

    /**
     * Created on first use under the app's internal files directory; mkdir creates this one folder
     * only.
     */
    private val imageDir by lazy {
        File(activity?.filesDir, "PartnerFlowImages").apply {
            if (!exists()) mkdir()
        }
    }

    /**
     * Content Uri for the camera app to write into via EXTRA_OUTPUT; every capture reuses and
     * overwrites the same file, which then serves as the crop source.
     */
    private val cameraImage : Uri by lazy {
        val file = File(imageDir, "camera_image.jpg")
        FileProvider.getUriForFile(requireContext(), "com.ralmetia.loans.client.sn_file_provider.s__45252", file)
    }
    /**
     * Profile and logo crops write to separate files so cropping one never overwrites the other.
     */
    private val croppedProfileFile : File by lazy {
        File(imageDir, "cropped_profile_image.png")
    }
    private val croppedLogoFile : File by lazy {
        File(imageDir, "cropped_logo_image.png")
    }

    private enum class ImageType {
        PROFILE,
        LOGO
    }

    /**
     * Set just before launching the camera or gallery and read in onActivityResult; a newer launch
     * replaces it, and it is not cleared after a crop.
     */
    private var pendingTarget: ImageTarget? = null

    private class ImageTarget(
        val imageView: ImageView,
        val options: UCrop.Options,
        val imageType: ImageType
    )

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * Rebuilds the mockup; the partner switch also calls this so the card reflects the new state.
     */
    override fun onMockupReady() {
        observeContact()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_partner_flow2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeContact()
    }

    /**
     * Profile crops are locked to a square, while logos start at 16:5 with free-style cropping
     * enabled. Both are saved as PNG at quality 100. When the fragment has no activity, the
     * options come back with all defaults, so no colours, ratio or format are set.
     */
    private fun getOptions(isProfile : Boolean): UCrop.Options {
        return UCrop.Options().apply {
            val activity = this@PartnerFlowFragment.activity
            if (activity != null) {
                setToolbarColor(ContextCompat.getColor(activity, R.color.theme_color))
                setStatusBarColor(ContextCompat.getColor(activity, R.color.theme_color))
                setActiveWidgetColor(ContextCompat.getColor(activity, R.color.clickable_blue))
                setToolbarWidgetColor(ContextCompat.getColor(activity, R.color.white))
                setCompressionFormat(Bitmap.CompressFormat.PNG)
                setCompressionQuality(100)
                if (isProfile) {
                    withAspectRatio(1.0f, 1.0f)
                } else {
                    setFreeStyleCropEnabled(true)
                    withAspectRatio(16.0f, 5.0f)
                }
            }
        }
    }

    /**
     * Each ContactScreen emitted for the current partner-complete flag is passed to bindContact.
     */
    private fun observeContact() {
        val mockup = createMockupViews(profileViewModel.isPartnerComplete())
        mockup.subscribe(::bindContact)
    }

    /**
     * Clearing the holder first keeps exactly one card visible when the mockup emits again.
     */
    private fun bindContact(contact: ContactScreen) {
        partnerContact = contact
        view?.findViewById<FrameLayout>(R.id.card_mockup_holder)?.let { it.removeAllViews() }
        view?.findViewById<FrameLayout>(R.id.card_mockup_holder)?.let { it.addView(contact.cardView) }
        bindImages(contact)
    }

    /**
     * A 400 response whose JSON body has a non-blank "error" field shows that server text and
     * stops here. A body that fails to read or parse falls through to the generic message. A null
     * throwable, as from onSaveComplete, goes straight to logging and the generic toast.
     */
    private fun handleSaveError(e: Throwable?) {
        if (e is HttpException && e.code() == 400) {
            try {
                val errorMessage = e.response()
                        ?.errorBody()
                        ?.let { it.string()?.let { JSONObject(it) } }
                        ?.let { JsonFieldReader.readString(it, "error") }
                if (!errorMessage.isNullOrBlank()) {
                    activity?.apply {
                        showLongToastText(this, errorMessage)
                    }
                    return
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        e?.let {
            it.printStackTrace()
        }
        logUtils.logException(e)
        activity?.apply {
            showLongToast(R.string.contact_partner_error_saving_partner)
        }
    }

    private fun onTakePictureError(throwable: Throwable) {
        throwable.printStackTrace()
        logUtils.logException(throwable)
        activity?.apply {
            val message = resources.getString(R.string.contact_partner_error_taking_picture)
            showLongToastText(this, message)
        }
    }

    private fun onUploadError(throwable: Throwable) {
        throwable.printStackTrace()
        logUtils.logException(throwable)
        activity?.apply {
            val message = resources.getString(R.string.contact_partner_error_uploading_image)
            showLongToastText(this, message)
        }
    }

    /**
     * The switch is given its initial state before its listener is attached, so that assignment
     * does not trigger onSwitchChanged.
     */
    private fun setupListeners() {
        requireView().findViewById<Button>(R.id.add_photo_button).setOnClickListener(::onProfileAddClick)
        view?.findViewById<Button>(R.id.add_logo_button)?.setOnClickListener(::onLogoAddClick)
        requireView().findViewById<Switch>(R.id.partner_switch).isChecked = profileViewModel.isPartnerComplete()
        requireView().findViewById<Switch>(R.id.partner_switch).setOnCheckedChangeListener(::onSwitchChanged)
        requireView().findViewById<Button>(R.id.save_button).setOnClickListener(::onSaveClick)
    }

    private fun onProfileAddClick(v: View) {
        showPhotoMenu(true)
    }

    private fun onLogoAddClick(v: View) {
        showPhotoMenu(false)
    }

    /**
     * Updates the view model first so the rebuilt mockup sees the new partner-enabled state.
     */
    private fun onSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        profileViewModel.setPartnerEnabled(isChecked)
        onMockupReady()
    }

    /**
     * Sends the current profileViewModel.partner; the result handlers run on the main thread.
     */
    private fun onSaveClick(v: View) {
        addDisposable(
            contactsRepository.addPartnerContact(profileViewModel.partner)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onSaveSuccess, ::onSaveError, ::onSaveComplete)
        )
    }

    /**
     * Stores the server's returned copy of the partner before advancing to the next step.
     */
    private fun onSaveSuccess(partner: AbstractContact.ContactDetails) {
        profileViewModel.partner = partner
        profileViewModel.moveToNext()
    }

    private fun onSaveError(throwable: Throwable) {
        handleSaveError(throwable)
    }

    // Completing without a saved partner is reported as a failure
    private fun onSaveComplete() {
        handleSaveError(null)
    }

    /**
     * Decodes the whole file at full size; if the file cannot be decoded, decodeFile returns null
     * and the view is cleared.
     */
    private fun showImage(v: ImageView, f: File) {
        val bmp = BitmapFactory.decodeFile(f.absolutePath)
        v.setImageBitmap(bmp)
    }

    /**
     * The picked content Uri comes back as data.data under the GALLERY request code.
     */
    private fun launchGalleryPick(iv : ImageView, options : UCrop.Options, imageType: ImageType) {
        pendingTarget = ImageTarget(iv, options, imageType)
        val i = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        startActivityForResult(i, GALLERY)
    }

    /**
     * A local file takes precedence over the remote URL. For example, with photoFile null and a
     * non-blank profilePhotoUrl, the photo is loaded through picassoUtils. The logo is bound only
     * while the partner is complete.
     */
    private fun bindImages(contact: ContactScreen) {
        contact.nameTextView.text = profileViewModel.partner.name
        val f1 = profileViewModel.photoFile
        if (f1 != null) {
            showImage(contact.profileImageView, f1)
        } else if (!profileViewModel.partner.profilePhotoUrl.isBlank()) {
            picassoUtils.load(profileViewModel.partner.profilePhotoUrl)
                    .into(contact.profileImageView)
        }
        if (profileViewModel.isPartnerComplete()) {
            val f2 = profileViewModel.attachmentFile
            if (f2 != null) {
                showImage(contact.logoImageView, f2)
            } else if (!profileViewModel.partner.logoUrl.isBlank()) {
                picassoUtils.load(profileViewModel.partner.logoUrl)
                        .into(contact.logoImageView)
            }
        }
    }

    /**
     * Uploads the cropped logo for the current partner; a success replaces the partner in
     * onLogoUploaded.
     */
    private fun uploadLogo(file: File) {
        addDisposable(
            imageUploadUtils.uploadHeaderPhoto(profileViewModel.partner, file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onLogoUploaded, ::onLogoUploadError, ::onLogoUploadComplete)
        )
    }

    /**
     * The cast requires the uploader to return ContactDetails; the returned contact becomes the
     * partner.
     */
    private fun onLogoUploaded(contact: AbstractContact) {
        profileViewModel.partner = contact as AbstractContact.ContactDetails
    }

    private fun onLogoUploadError(throwable: Throwable) {
        onUploadError(throwable)
    }

    private fun onLogoUploadComplete() {
        onUploadError(Exception("Error uploading image"))
    }

    /**
     * Same flow as uploadLogo, using the profile-photo upload.
     */
    private fun uploadProfileImage(file: File) {
        addDisposable(
            imageUploadUtils.uploadProfilePhoto(profileViewModel.partner, file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onProfileUploaded, ::onProfileUploadError, ::onProfileUploadComplete)
        )
    }

    private fun onProfileUploaded(contact: AbstractContact?) {
        profileViewModel.partner = contact as AbstractContact.ContactDetails
    }

    private fun onProfileUploadError(throwable: Throwable?) {
        onUploadError(throwable!!)
    }

    private fun onProfileUploadComplete() {
        onUploadError(Exception("Error uploading image"))
    }

    /**
     * Crop options are built once for the chosen kind and captured by both menu callbacks. The
     * menu is anchored to the button that was pressed and is shown only while an activity is
     * attached.
     */
    private fun showPhotoMenu(forProfile: Boolean) {
        val options = getOptions(forProfile)
        val popupMenu = popupMenu {
            section {
                title = getString(R.string.contact_partner_add_photo_menu_title)
                item {
                    label = getString(R.string.contact_partner_add_photo_menu_take_picture)
                    icon = R.drawable.ic_photo_camera_white_24dp
                    callback = {
                        if (forProfile) {
                            partnerContact?.profileImageView?.let { requestCameraPermission(it, options, ImageType.PROFILE) }
                        } else {
                            partnerContact?.logoImageView?.let { requestCameraPermission(it, options, ImageType.LOGO) }
                        }
                    }
                }
                item {
                    label = getString(R.string.contact_partner_add_photo_menu_use_saved_picture)
                    icon = R.drawable.ic_folder_white_24dp
                    callback = {
                        if (forProfile) {
                            partnerContact?.profileImageView?.let { launchGalleryPick(it, options, ImageType.PROFILE) }
                        } else {
                            partnerContact?.logoImageView?.let { launchGalleryPick(it, options, ImageType.LOGO) }
                        }
                    }
                }
            }
        }

        activity?.also { activity ->
            val anchor = if (forProfile) {
                requireView().findViewById<Button>(R.id.add_photo_button)
            } else {
                requireView().findViewById<Button>(R.id.add_logo_button)
            }
            popupMenu.show(activity, anchor)
        }
    }

    /**
     * The permission subscription is handed to addToViewModel rather than addDisposable.
     */
    private fun requestCameraPermission(imageView : ImageView, options: UCrop.Options, imageType: ImageType) {
        val disposable = RxPermissions(requireActivity())
                .request(Manifest.permission.CAMERA)
                .subscribe { result ->
                    onCameraPermissionResult(imageView, options, imageType, result)
                }
        addToViewModel(disposable)
    }

    /**
     * A denied permission only shows a toast; pendingTarget is left untouched and no camera is
     * launched.
     */
    private fun onCameraPermissionResult(
        imageView: ImageView,
        options: UCrop.Options,
        imageType: ImageType,
        result: Boolean
    ) {
        if (!result) {
            requireContext().showShortToast(R.string.contact_partner_need_camera_permission)
            return
        }
        pendingTarget = ImageTarget(imageView, options, imageType)
        val i = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        i.putExtra(MediaStore.EXTRA_OUTPUT, cameraImage)
        startActivityForResult(i, TAKE_PICTURE)
    }

    /**
     * Handles results in two stages. A camera or gallery result starts UCrop, writing to the
     * cropped file for the pending image type. The crop result, which UCrop delivers under
     * PROFILE_IMAGE_CROP_DONE for both types, then stores, uploads and previews that file.
     * Example: a logo picked from the gallery arrives as GALLERY with a Uri and is cropped into
     * cropped_logo_image.png. Its crop result then sets attachmentFile, uploads the file and
     * checks the switch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // UCrop reports failures with RESULT_ERROR and puts the throwable in the result Intent.
        if (resultCode == RESULT_ERROR && data != null) {
            val throwable = UCrop.getError(data)
            if (throwable != null) {
                // Only errors arriving under TAKE_PICTURE, GALLERY or the crop request show a message.
                when (requestCode) {
                    TAKE_PICTURE -> onTakePictureError(throwable)
                    GALLERY -> onUploadError(throwable)
                    PROFILE_IMAGE_CROP_DONE -> onUploadError(throwable)
                }
            }
        } else if (resultCode == RESULT_OK) {
            // Results that arrive with no pending target are ignored.
            val target = pendingTarget
            if (target != null) {
                val file = when (target.imageType) {
                    ImageType.PROFILE -> croppedProfileFile
                    ImageType.LOGO -> croppedLogoFile
                }

                when (requestCode) {
                    TAKE_PICTURE -> {
                        // The source is cameraImage rather than data, because the camera wrote its
                        // output to the EXTRA_OUTPUT Uri.
                        UCrop.of(cameraImage, Uri.fromFile(file))
                                .withOptions(target.options)
                                .start(requireContext(), this@PartnerFlowFragment)
                    }
                    GALLERY -> {
                        // A missing Intent or Uri leaves the pick unhandled, with no message.
                        if (data != null) {
                            val uri = data.data
                            if (uri != null) {
                                UCrop.of(uri, Uri.fromFile(file))
                                        .withOptions(target.options)
                                        .start(requireContext(), this@PartnerFlowFragment)
                            }
                        }
                    }
                    PROFILE_IMAGE_CROP_DONE -> {
                        when (target.imageType) {
                            ImageType.PROFILE -> {
                                profileViewModel.photoFile = file
                                uploadProfileImage(file)
                            }
                            ImageType.LOGO -> {
                                profileViewModel.attachmentFile = file
                                uploadLogo(file)
                                // Checking the switch fires onSwitchChanged if it was off,
                                // enabling the partner and rebuilding the mockup.
                                requireView().findViewById<Switch>(R.id.partner_switch).isChecked =
                                    true
                            }
                        }
                        // Previews the crop in the image view remembered when the pick started.
                        showImage(target.imageView, file)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Request codes for the camera and gallery launches; onActivityResult tells them apart
         * from the crop request.
         */
        private const val TAKE_PICTURE = 123
        private const val GALLERY = 456
        // Result and request codes used by UCrop
        private const val RESULT_ERROR = 96
        private const val PROFILE_IMAGE_CROP_DONE = 69
    }

}
