/*
 * Pins the current behaviour of small helpers. It covers ServiceRepository's logging on null and
 * empty lists and its cast of each entry, EntryValueComparator's ordering by value, ThrowHelper's
 * message built from prefix and index, and ApiCompat setting CPU read usage on an ImageReader
 * builder.
 */
package com.talbenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.hardware.HardwareBuffer;
import android.media.ImageReader;

import app.audio.ApiCompat;
import app.core.EntryValueComparator;
import app.core.ServiceRepository;
import app.core.ThrowHelper;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    @Test
    public void coreHelpersBehaveAsWritten() {
        new ServiceRepository(null);
        // A null list logs once under AGC_ServiceRepository.
        assertEquals(1, ShadowLog.getLogsForTag("AGC_ServiceRepository").size());
        new ServiceRepository(Collections.emptyList());
        // An empty list adds two more log lines, for three in all.
        assertEquals(3, ShadowLog.getLogsForTag("AGC_ServiceRepository").size());
        // A list holding a plain string fails when its entries are cast.
        assertThrows(ClassCastException.class, () -> new ServiceRepository(Arrays.asList("service")));

        List<SimpleEntry<String, Integer>> entries = new ArrayList<>(Arrays.asList(new SimpleEntry<>("b", 2), new SimpleEntry<>("a", 1)));
        entries.sort(new EntryValueComparator());
        // Entries sort by value, so a=1 comes before b=2.
        assertEquals("[a=1, b=2]", entries.toString());

        // The message is the prefix followed directly by the index.
        assertEquals("index 5", assertThrows(IndexOutOfBoundsException.class, () -> ThrowHelper.throwIndexOutOfBounds("index ", 5)).getMessage());

        ImageReader.Builder builder = ApiCompat.newImageReaderBuilder(4, 4);
        ApiCompat.setCpuReadUsage(builder);
        // The built reader's usage shows the builder got CPU_READ_OFTEN.
        assertEquals(HardwareBuffer.USAGE_CPU_READ_OFTEN, builder.build().getUsage());
    }
}
