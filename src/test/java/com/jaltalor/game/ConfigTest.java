/*
 * Checks how ConfigManager handles config answers and exposes its reporting, counter and device id
 * helpers, with App holding the shared state. The fetch tests replace the inherited server with
 * one that answers differently or with none, set App's cfgState to 0, call reportDevice and wait
 * for the answer before reading the state. Each fetch test starts a server serving CONFIG again at
 * its end, so later tests fetch the usual config. The other tests change currentConfig's data in
 * place.
 */
package com.jaltalor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.jaltalor.ads.ConfigManager;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import server.ConfigServer;

public class ConfigTest extends AppTestBase {

    @Test
    public void code300SetsStateMinusOne() throws Exception {
        // The temp file holds only a code of 300, so the replacement server answers with that
        // body.
        File file = File.createTempFile("config", ".json");
        Files.write(file.toPath(), "{\"code\":300}".getBytes());
        server.stop();
        server = new ConfigServer(file);
        // cfgState starts at 0, so the -1 read after the answer can only come from this fetch.
        App.getApp().setCfgState(0);
        ConfigManager.reportDevice();
        awaitConfig();
        assertEquals(-1, App.getApp().cfgState);
        server.stop();
        server = new ConfigServer(CONFIG);
    }

    @Test
    public void unreachableServerTakesErrorPath() throws Exception {
        // No server is started again before reportDevice, so the request cannot reach one.
        server.stop();
        // valid is cleared first, so the false read after the fetch shows the failed fetch did not
        // set it.
        ConfigManager.currentConfig.valid = false;
        App.getApp().setCfgState(0);
        ConfigManager.reportDevice();
        awaitConfig();
        assertEquals(-1, ConfigManager.currentConfig.code);
        assertFalse(ConfigManager.isConfigValid());
        // this app's id has the prefix that goes on with its defaults
        assertEquals(1, App.getApp().cfgState);
        server = new ConfigServer(CONFIG);
    }

    @Test
    public void eventsAreSentOnlyWhenConfigEnablesThem() {
        // c01 at 0 keeps the first event from being sent, and at 1 lets the second one through.
        ConfigManager.currentConfig.data.c01 = 0;
        ConfigManager.reportEvent("off", 4);
        ConfigManager.currentConfig.data.c01 = 1;
        ConfigManager.reportEventWithLabel("on", 2, "label");
        // The enabled event is awaited first, so the check on the disabled one runs after reports
        // had time to arrive.
        await(() -> reported("on", 2));
        assertFalse(reported("off", 4));
    }

    @Test
    public void countersAndDeviceId() {
        // Two increments give 2, saveCounter overwrites that with 7, and resetCounter brings it to
        // 0.
        ConfigManager.incrementCounter("c");
        ConfigManager.incrementCounter("c");
        assertEquals(2, ConfigManager.getCounter("c"));
        ConfigManager.saveCounter("c", 7);
        assertEquals(7, ConfigManager.getCounter("c"));
        ConfigManager.resetCounter("c");
        assertEquals(0, ConfigManager.getCounter("c"));
        // The OAID stub makes its id once and stores it, so both calls see the same value.
        assertEquals(DeviceIdentifier.getOAID(App.getApp()), ConfigManager.getDeviceId());
    }
}
