/*
 * Shows a profile form whose visible fields, hints and button colors come from the app's
 * read-after-login configuration, loads a gift list from a tag-based endpoint into a spinner, and
 * posts the entered profile to a registration endpoint. onCreate calls bindFormFields, which
 * copies the configuration into the activity's fields and starts the gift request. The gift
 * response fills the shared gifts list and builds the spinner, whose selection sets giftChoice.
 * The submit handler checks the input against the same configuration, then calls registerUser,
 * which stores the outcome as a preference and, on success, finishes with RESULT_OK.
 */
package com.ralvotor.whitelabel.EPaper

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import app.login.SessionManager
import app.common.android.util.log.Logger
import app.common.android.util.network.NetworkManager
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralvotor.whitelabel.EPaper.coreClasses.GiftItem
import com.ralvotor.whitelabel.EPaper.adapter.GiftsAdapter
import com.ralvotor.whitelabel.commonActivites.CommonActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.CustomFormConfig
import com.ralvotor.whitelabel.entity.CustomFormFields
import com.ralvotor.whitelabel.entity.Fields
import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker
import com.ralvotor.whitelabel.other.helper.Helper
import com.rnv.tgnews.R
import org.json.JSONObject

/**
 * Form state lives in these fields. bindFormFields fills the configuration-derived values before
 * any network response or click can read them.
 */
class CustomFormActivity : CommonActivity() {
    /**
     * Sent with the registration. It is an empty string when the configuration has no
     * read-after-login section.
     */
    private var nick = ""
    /**
     * Stays empty until the spinner reports a selection, and submit is refused while it is empty.
     */
    private var giftChoice = ""
    /**
     * Together with tagType, this becomes a path segment of the gift-list URL. It falls back to an
     * empty string, which leaves that segment empty.
     */
    private var tagKey = ""
    private var tagType = ""
    /**
     * Shared by loadGifts, the spinner adapter and the selection listener, so a spinner position
     * indexes straight into this list.
     */
    private val gifts = ArrayList<GiftItem>()
    private var customFormFields: CustomFormFields? = null
    private var customFormConfig: CustomFormConfig? = null
    private var readAfterLoginConfig: ReadAfterLoginConfig? = null
    private lateinit var giftsAdapter: GiftsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_form)
        bindFormFields()
        // Validation stops at the first failing rule and shows one toast, so the user sees only
        // one problem at a time.
        findViewById<Button>(R.id.submitButton).setOnClickListener(View.OnClickListener {
            val name = findViewById<TextInputEditText>(R.id.firstNameET).text.toString().trim()
            val mobileNumber = findViewById<TextInputEditText>(R.id.mobileNumberET).text.toString().trim()
            val location = findViewById<TextInputEditText>(R.id.locationET).text.toString().trim()

            // If the configuration supplied no form fields, tapping submit does nothing and shows
            // no message.
            val fields = customFormFields ?: return@OnClickListener

            // Name, mobile and location are only required when the configuration marks them
            // mandatory. An optional or unconfigured field may be submitted empty.
            if (fields.name != null && fields.name!!.isMandatory && TextUtils.isEmpty(name)) {
                Toast.makeText(this@CustomFormActivity, "Name cannot be empty.", Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            if (fields.mobile != null && fields.mobile!!.isMandatory && TextUtils.isEmpty(mobileNumber)) {
                Toast.makeText(this@CustomFormActivity, "Mobile Number cannot be empty.", Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            // Only runs for a mandatory mobile field, and only the length is checked. For example,
            // "98765" has length 5 and is rejected, while any 10 characters pass.
            if ((fields.mobile != null) && fields.mobile!!.isMandatory && mobileNumber.length < 10) {
                Toast.makeText(this@CustomFormActivity, "Enter a valid Mobile Number", Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            if (fields.location != null && fields.location!!.isMandatory && TextUtils.isEmpty(location)) {
                Toast.makeText(this@CustomFormActivity, "Location cannot be empty.", Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            // The gift choice is required regardless of the configuration. If the gift list never
            // loaded, the form cannot be submitted.
            if (TextUtils.isEmpty(giftChoice)) {
                Toast.makeText(this@CustomFormActivity, "Gift choice cannot be empty.", Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            // The email is not typed by the user; it is read from the stored user data, the same
            // value bindFormFields displays.
            val email: String = Helper.getStringPreference(this@CustomFormActivity, "USER_DATA", "USER_DISPLAY_EMAIL")
            registerUser(name, email, mobileNumber, location)
        })
    }

    /**
     * retry limits the request to at most two attempts: the first call passes true and the retry
     * passes false.
     */
    private fun loadGifts(retry: Boolean = true): ArrayList<GiftItem> {
        // Cleared before each request so a retry does not append to items from an earlier
        // response.
        gifts.clear()
        // With tagKey "k" and tagType "t", the path ends in
        // "/tag_key/k/tag_type/t/in_ralvotor/true".
        val url: String = AppConfiguration.BUILD_BASED_BASE_API + "v1/tag/gettitlesbytag" + "/tag_key/" + tagKey + "/tag_type/" + tagType + "/in_ralvotor/true"
        NetworkManager.getInstance(this@CustomFormActivity).getJson(url, Response.Listener { response: JSONObject? ->
            response ?: return@Listener

            // A response whose status is false triggers one more request. A missing response or a
            // network error does not.
            if (response.optBoolean("status")) {
                val data = response.optJSONArray("data")
                // An empty or missing data array builds no spinner, so giftChoice stays empty.
                if (data != null && data.length() > 0) {
                    for (i in 0 until data.length()) {
                        gifts.add(GiftItem(data.optJSONObject(i)))
                    }
                    if (gifts.size > 0) {
                        initGiftsSpinner()
                    }
                }
            } else if (retry) {
                // request the list once more when the server reports a failure
                loadGifts(false)
            }
        }, Response.ErrorListener { error: VolleyError? -> Toast.makeText(this@CustomFormActivity, error?.localizedMessage, Toast.LENGTH_SHORT).show() }, true)
        // Returns the shared list right away, before the asynchronous callback fills it. The list
        // only holds gifts after the response arrives.
        return gifts
    }

    private fun bindFormFields() {
        readAfterLoginConfig = AppConfiguration.getInstance(this@CustomFormActivity).platFormConfig.featuresConfig.readAfterLoginConfig
        nick = AppConfiguration.getInstance(this@CustomFormActivity).platFormConfig.featuresConfig.readAfterLoginConfig?.nick ?: ""
        tagKey = AppConfiguration.getInstance(this@CustomFormActivity).platFormConfig.featuresConfig.readAfterLoginConfig?.tagKey ?: ""
        tagType = AppConfiguration.getInstance(this@CustomFormActivity).platFormConfig.featuresConfig.readAfterLoginConfig?.tagType ?: ""
        // Runs after tagKey and tagType are assigned, because the request URL is built from them.
        loadGifts()

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        Helper.applyToolbarTheme(this@CustomFormActivity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Walks configuration, then custom form configuration, then fields. A null at any level
        // leaves customFormFields null, so all views keep their layout defaults and submit does
        // nothing.
        if (readAfterLoginConfig != null) {
            readAfterLoginConfig!!.isShowRalvoTorSignupStatus()
            customFormConfig = readAfterLoginConfig!!.customFormConfig
        }
        if (customFormConfig != null) {
            customFormFields = customFormConfig!!.customFormFields
        }
        if (customFormFields != null) {
            // A field whose status is false or missing is hidden with GONE.
            if (customFormFields!!.name?.isStatus == true) {
                findViewById<TextInputLayout>(R.id.firstNameTIL).visibility = View.VISIBLE
                val hintText: String? = customFormFields!!.name!!.label
                // The configured label replaces the layout's hint only when it is non-empty.
                if (hintText != null && hintText.length > 0) {
                    findViewById<TextInputLayout>(R.id.firstNameTIL).hint = hintText
                }
            } else {
                findViewById<TextInputLayout>(R.id.firstNameTIL).visibility = View.GONE
            }
            if (customFormFields!!.mobile?.isStatus == true) {
                findViewById<TextInputLayout>(R.id.mobileNumberTIL).visibility = View.VISIBLE
                val hintText = customFormFields!!.mobile!!.label
                if (hintText != null && hintText.length > 0) {
                    findViewById<TextInputLayout>(R.id.mobileNumberTIL).hint = hintText
                }
            } else {
                findViewById<TextInputLayout>(R.id.mobileNumberTIL).visibility = View.GONE
            }
            if (customFormFields!!.location?.isStatus == true) {
                findViewById<TextInputLayout>(R.id.locationTIL).visibility = View.VISIBLE
                val hintText = customFormFields!!.location!!.label
                if (hintText != null && hintText.length > 0) {
                    findViewById<TextInputLayout>(R.id.locationTIL).hint = hintText
                }
            } else {
                findViewById<TextInputLayout>(R.id.locationTIL).visibility = View.GONE
            }
            // The email row is display-only and shows the stored email with a fixed prefix.
            if (customFormFields!!.email?.isStatus == true) {
                findViewById<TextView>(R.id.emailTV).visibility = View.VISIBLE
                findViewById<TextView>(R.id.emailTV).setText("Email Id: " + Helper.getStringPreference(this@CustomFormActivity, "USER_DATA", "USER_DISPLAY_EMAIL"))
            } else {
                findViewById<TextView>(R.id.emailTV).visibility = View.GONE
            }
            // Both button colors are applied only when a background color is configured.
            if (customFormFields!!.submitButton?.backgroundColor != null) {
                findViewById<Button>(R.id.submitButton).setBackgroundColor(Color.parseColor(customFormFields!!.submitButton!!.backgroundColor))
                findViewById<Button>(R.id.submitButton).setTextColor(Color.parseColor(customFormFields!!.submitButton!!.textColor))
            }
        }
    }

    /**
     * Parameters are nullable, and toString on a null String? produces the text "null". The submit
     * handler always passes non-null trimmed strings.
     */
    private fun registerUser(name: String?, email: String?, mobileNumber: String?, location: String?){
        val url: String = AppConfiguration.API_BASE_POSTREQ + "v1/customuserprofile/register"
        val params: HashMap<String, String> = HashMap<String, String>()
        params["session_key"] = SessionManager.getInstance().getSessionKey(this@CustomFormActivity)
        params["nick"] = nick
        params["name"] = name.toString()
        params["email"] = email.toString()
        params["mobile"] = mobileNumber.toString()
        params["location"] = location.toString()
        params["giftchoice"] = giftChoice
        NetworkManager.getInstance(this@CustomFormActivity).postForm(url, params, object : NetworkManager.ResponseCallback {
            override fun onError(error: VolleyError?) {
                Toast.makeText(this@CustomFormActivity, error?.localizedMessage, Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(response: JSONObject?) {
                response ?: return
                if (response.optBoolean("status")) {
                    val data = response.optJSONObject("data")
                    if (data != null) {
                        // Counts as registered only when "registered" is exactly 1. A missing key
                        // reads as 0 and so as false.
                        val registered = data.optInt("registered") == 1
                        // The flag is saved even when registration fails, which overwrites any
                        // earlier true value with false.
                        Helper.saveBooleanPref(this@CustomFormActivity, "USER_DATA", "USER_CUSTOM_PROFILE", registered)
                        if (registered) {
                            AnalyticsTracker.getInstance(this@CustomFormActivity)
                                    .logEvent("login_custom_profile_submit")
                            val resultIntent = Intent()
                            // The caller receives RESULT_OK with a "status" extra, which is always
                            // true on this path.
                            resultIntent.putExtra("status", registered)
                            this@CustomFormActivity.setResult(Activity.RESULT_OK, resultIntent)
                            Toast.makeText(this@CustomFormActivity, "Custom Profile has been submitted successfully.", Toast.LENGTH_SHORT).show()
                            finish()
                        } else {
                            Toast.makeText(this@CustomFormActivity, "Try again", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    Toast.makeText(this@CustomFormActivity, "Try again", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Called each time the gift list loads. It builds a new adapter over the same shared gifts
     * list.
     */
    private fun initGiftsSpinner() {
        giftsAdapter = GiftsAdapter(this@CustomFormActivity, gifts, android.R.layout.simple_spinner_item)
        giftsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val giftsSpinner = findViewById<Spinner>(R.id.giftsListSpinner)
        giftsSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Logger.debug("LOG_TAG", "onItemSelected $position")
                // The position maps directly into gifts because the adapter was built from that
                // same list.
                val item = gifts[position]
                giftChoice = item.titleID
            }

            // Nothing is cleared here, so an earlier choice stays in giftChoice.
            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                Logger.debug("LOG_TAG", "onNothingSelected")
            }
        })
        giftsSpinner.setAdapter(giftsAdapter)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            // The toolbar's up arrow behaves the same as the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
