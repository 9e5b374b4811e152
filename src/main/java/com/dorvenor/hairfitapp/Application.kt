/*
 * Records the application as the global context, then asks AssetInstaller to install assets with
 * it when the process starts.
 */
package com.dorvenor.hairfitapp

import app.util2.AssetInstaller
import app.context.AppGlobals
import io.flutter.app.FlutterApplication

class Application : FlutterApplication() {
    override fun onCreate() {
        super.onCreate()
        AppGlobals.appContext = this

        // 에셋 설치
        AssetInstaller.getInstance().installAssets(
            this
        )
    }
}
