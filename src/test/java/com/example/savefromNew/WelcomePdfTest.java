package com.example.savefromNew;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class WelcomePdfTest {

    @Test
    public void welcomePdfIsCopiedOnTheFirstGrantAndStaysOnLaterStarts() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "VideoDownloaderPro/Welcome to VDP.pdf");
        byte[] asset;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Welcome to VDP.pdf")) {
            asset = in.readAllBytes();
        }
        Launcher host = new Launcher();
        host.launch();
        assertArrayEquals(asset, Files.readAllBytes(pdf.toPath()));
        host.screens.clear();
        host.launch();
        assertArrayEquals(asset, Files.readAllBytes(pdf.toPath()));
    }
}
