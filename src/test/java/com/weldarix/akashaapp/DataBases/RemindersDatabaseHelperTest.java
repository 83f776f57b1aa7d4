/*
 * Stores two reminders, one with the single id 5 and one with ids 3 and 7. Only the one-id
 * reminder is found by its id, while the list still holds both reminders.
 */
package com.weldarix.akashaapp.DataBases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.weldarix.akashaapp.models.ReminderModel;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemindersDatabaseHelperTest {

    @Test
    public void aOneAlarmReminderIsFoundByItsAlarmIdAndAMultiAlarmOneIsNot() throws Exception {
        RemindersDatabaseHelper db = new RemindersDatabaseHelper(RuntimeEnvironment.getApplication());
        db.addReminder(new ReminderModel("fire", "7:30", "PM", "true", "true", 2,
                new ArrayList<>(Arrays.asList(5)), new ArrayList<>(Arrays.asList(0))));
        db.addReminder(new ReminderModel("wood", "8:00", "AM", "true", "true", 1,
                new ArrayList<>(Arrays.asList(3, 7)), new ArrayList<>(Arrays.asList(1, 2))));

        assertEquals(2, db.getReminder("5").getElementNo());
        // Id 3 is in the wood reminder's two-id list, yet the lookup finds nothing.
        assertNull(db.getReminder("3"));
        assertEquals(2, db.getAllReminders().size());
    }
}
