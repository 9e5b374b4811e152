/*
 * Connects the Flutter UI to native Android screens and settings through one MethodChannel, which
 * configureFlutterEngine registers. handleMethodCall picks a branch by method name and most
 * branches answer the call at once. Only "startTelririx" answers later: it stores the Result in
 * pendingResult. startTelririx then answers it with null when the feature is off, or
 * onActivityResult answers it with the returned "menu" string. onCreate lets a single instance run
 * by checking and setting a global flag, then starts loading CDN data.
 */
package com.dorvenor.hairfitapp.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.dorvenor.hairfitapp.activity.experience.ExperienceActivity
import com.dorvenor.hairfitapp.activity.telririx.TelririxActivity
import com.dorvenor.hairfitapp.activity.webview.sub.OtherWebActivity
import config.AppConfig
import app.context.AppGlobals
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.io.File
import java.net.URISyntaxException
import app.pelsanex.manager.ConfigManager
import app.pelsanex.manager.FileManager
import app.pelsanex.manager.UserSession

class MainActivity : FlutterActivity() {

    /**
     * Holds the Result of the latest "startTelririx" call until it is answered; a newer call
     * replaces it.
     */
    private var pendingResult: MethodChannel.Result? = null

    private val channelName = "com.dorvenor.hairfitapp"
    /**
     * Tags the Telririx launch so onActivityResult can tell its reply from other results.
     */
    private val requestCode = 1000

    /**
     * Deletes files under the hair root directory, and does nothing when that path is null or
     * empty.
     */
    private fun clearCache() {
        val hairDir = FileManager.PathProvider.getHairRootDir(this)
        if (!TextUtils.isEmpty(hairDir)) {
            FileManager.getInstance().deleteFiles(File(hairDir))
        }
    }

    /**
     * Each branch that answers returns right away, so reaching the end means the name was unknown
     * or getAppUrl failed to parse, and both cases get notImplemented.
     */
    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getAppUrl") {
            try {
                val intent = Intent.parseUri(call.argument<String>("url"), Intent.URI_INTENT_SCHEME)
                result.success(intent.dataString)
                return
            } catch (ex: URISyntaxException) {
            } catch (ex: ActivityNotFoundException) {
            }
        } else if (call.method == "sendIntent") {
            try {
                val intent = Intent.parseUri(call.argument<String>("url"), Intent.URI_INTENT_SCHEME)
                // Marking the intent browsable and clearing component and selector means only
                // action, data and categories choose the target, not a named component.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null

                try {
                    this.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // When no activity handles the intent, opens the store page for the package
                    // the intent names; without a package nothing starts.
                    val packageName = intent.getPackage()
                    if (packageName != null) {
                        this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                    }
                }
            } catch (ex: URISyntaxException) {
            } catch (ex: ActivityNotFoundException) {
            }

            // Answers null whether the launch worked or parsing failed.
            result.success(null)
            return
        } else if (call.method == "setFrontUrl") {
            val url = call.argument<String>("url")
            // A missing or empty url leaves AppConfig.baseUrl unchanged.
            if (!TextUtils.isEmpty(url)) {
                AppConfig.baseUrl = url
            }
            result.success(null)
            return
        } else if (call.method == "getUserToken") {
            result.success(UserSession.getInstance().getUserToken(this))
            return
        } else if (call.method == "setUserToken") {
            setUserToken(call.argument("userToken"))
            result.success(null)
            return
        } else if (call.method == "startExperience") {
            startExperience(call.argument("idx"), call.argument("gender"))
            result.success(null)
            return
        } else if (call.method == "startNativeWebView") {
            startNativeWebView(call.argument("url"))
            result.success(null)
            return
        } else if (call.method == "startTelririx") {
            // Only this call waits for a screen's result: onActivityResult answers it.
            pendingResult = result
            // CDN 데이터 로딩
            ConfigManager.getInstance().loadCdnData(this, null)
            startTelririx(call.argument("idx"), call.argument("hairGender"), call.argument("userGender"))
            return
        } else if (call.method == "clearCache") {
            clearCache()
            result.success(null)
            return
        }

        result.notImplemented()
    }

    private fun setUserToken(userToken: String?) {
        UserSession.getInstance().setUserToken(this, userToken)
    }

    /**
     * The index goes under the extra key "pelsanexIdx"; null arguments are put as null extras.
     */
    private fun startExperience(idx: String?, gender: String?) {
        val intent = Intent(this, ExperienceActivity::class.java)
        intent.putExtra("pelsanexIdx", idx)
        intent.putExtra("gender", gender)
        startActivity(intent)
    }

    /**
     * A null url opens nothing, but handleMethodCall still answers success.
     */
    private fun startNativeWebView(url: String?) {
        if (url == null) {
            return
        }

        val intent = Intent(this, OtherWebActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    private fun startTelririx(idx: String?, hairGender: String?, userGender: String?) {
        // 스타일룸 사용하지 않을 경우
        if (!ConfigManager.getInstance().isTelririxEnabled) {
            // 타입 0으로 생성하기
            startExperience("0", userGender)
            // With the feature off, the experience screen opens with index "0" and the user's
            // gender, and hairGender goes unused. The pending call is answered with null here
            // because no activity result will come back.
            pendingResult?.success(null)
            return
        }

        // 스타일룸
        val intent = Intent(this, TelririxActivity::class.java)
        intent.putExtra("hairIdx", idx)
        intent.putExtra("hairGender", hairGender)
        intent.putExtra("userGender", userGender)
        // The reply reaches onActivityResult under this request code.
        startActivityForResult(intent, this.requestCode)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // Generated plugins are registered before the app adds its own channel on the same
        // messenger.
        GeneratedPluginRegistrant.registerWith(flutterEngine)

        // The Dart side must use this same channel name, or its calls never reach
        // handleMethodCall.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelName)
            .setMethodCallHandler { call, result ->
                this.handleMethodCall(call, result)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.e("MainActivity", "##@@## [ANDROID] onActivityResult(), requestCode: $requestCode, resultCode: $resultCode")

        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result for this request code answers the pending call; cancelled or other
        // results leave it unanswered.
        if (requestCode == this.requestCode &&
            resultCode == RESULT_OK
        ) {
            // toString turns a missing "menu" extra into the text "null", and this text is what
            // Flutter receives.
            val menu = data!!.getStringExtra("menu").toString()
            if (pendingResult != null) {
                pendingResult!!.success(menu)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // MainActivity는 한번만 생성되어야 함.
        if (AppGlobals.isRunning) {
            // A second instance closes before loading CDN data; only the first instance sets the
            // flag.
            finish()
            return
        }
        AppGlobals.isRunning = true

        // CDN 데이터 로딩
        ConfigManager.getInstance().loadCdnData(this, null)
    }

}
