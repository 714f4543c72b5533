/*
 * Checks that MemoryManager.getMemQuotaLimit returns the chosen percentage of the given space,
 * minus the bytes that recordings already take. The setting is swapped into App's cached settings
 * before each call.
 */
package logic.file;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import data.App;
import data.SettingsObj;
import host.AppTestBase;

public class MemoryManagerTest extends AppTestBase {

    @Test
    public void memQuotaIsTheChosenPercentOfTheSpaceLessWhatRecordingsUse() throws Exception {
        // The value 33 is not one of the offered percentages (25, 50, 75, 95), so it is expected
        // to give the same 500000 as 50.
        String[][] percentQuota = {{"25", "250000"}, {"50", "500000"}, {"75", "750000"}, {"95", "950000"},
                {"33", "500000"}};
        for (String[] pq : percentQuota) {
            chooseMemLimit(pq[0]);
            assertEquals(pq[0] + "%", Long.parseLong(pq[1]), MemoryManager.getMemQuotaLimit(1_000_000));
        }

        // One 1000-byte recording brings the 75 percent quota down from 750000 to 749000.
        File recording = new File(FilesHandler.getFilePath());
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[1000]);
        }
        chooseMemLimit("75");
        assertEquals(750_000 - 1000, MemoryManager.getMemQuotaLimit(1_000_000));
    }

    private static void chooseMemLimit(String percent) {
        // Position 18 matches SETTING_REC_MEM_LIMIT's place in the ordered settings list.
        SettingsObj memLimit = new SettingsObj(18, "SETTING_REC_MEM_LIMIT", null);
        memLimit.setSelectedValue(percent);
        // This replaces the whole cache, so only this one setting is visible to the code under
        // test.
        App.setSettingsTemp(Collections.singletonList(memLimit));
    }
}
