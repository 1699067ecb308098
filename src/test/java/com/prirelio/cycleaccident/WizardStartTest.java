/*
 * Drives the report wizard's first four pages in MainActivity, one test per page, checking each
 * page's widgets and then what Next writes into the shared report that data() returns. Page 0 is
 * reached through startWizard. Later pages are reached through the WizardTestBase chain pastPlace,
 * pastIncident and pastDateAndInjuries, each of which fills every earlier page and taps Next. The
 * device's answers come from the base class: the KnownPlaces geocoder, simulated location fixes,
 * camera results and gallery images written by deviceImages.
 */
package com.prirelio.cycleaccident;

import android.Manifest;
import android.graphics.BitmapFactory;

import com.prirelio.cycleaccident._fragment.AccidentForm1;
import com.prirelio.cycleaccident._fragment.AccidentForm10;
import com.prirelio.cycleaccident._fragment.AccidentForm2;
import com.prirelio.cycleaccident._fragment.AccidentForm3;
import com.prirelio.cycleaccident._fragment.AccidentForm9;
import com.prirelio.cycleaccident._gallery.CustomGalleryActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wizard's pages 0 to 3, each from Home's button, as MainActivity joins them. */
public class WizardStartTest extends WizardTestBase {

    /** The server's reference list (stubs/server's data file), after "Please Select". */
    private void assertListed(int spinnerId, String... names) {
        // listIn waits until the spinner's adapter holds more than one entry, so the server's list
        // has arrived before it is read.
        List<String> listed = listIn(spinnerId);
        assertEquals("Please Select", listed.get(0));
        // The entries after the first come in HashMap order, so they are compared as sets; a name
        // listed twice would collapse into one and pass unnoticed.
        assertEquals(new HashSet<String>(Arrays.asList(names)), new HashSet<String>(listed.subList(1, listed.size())));
    }

    @Test
    public void page0TakesTheCurrentLocationTheListsAndACameraPhoto() {
        assertTrue(startWizard() instanceof AccidentForm1);
        // Opening page 0 asks for fine location, and answerPermissions(true) grants every
        // requested name and delivers the result as the system would, before the location choice
        // is tapped.
        assertTrue(Arrays.asList(shadowOf(mMain).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        answerPermissions(true);

        click(R.id.location_yes_rd);
        // The fix lands within 0.0005 degrees of EAGLE_ST on both axes, so
        // KnownPlaces.getFromLocation returns just that place; its two address lines come back
        // joined by newlines, with a trailing newline in the search box.
        shadowOf(locationManager()).simulateLocation(fix(KnownPlaces.EAGLE_ST.getLatitude(), KnownPlaces.EAGLE_ST.getLongitude()));
        idle();
        assertTrue(map(), map().contains("\u25CF 1 Eagle Street\nBrisbane QLD 4000"));
        assertEquals("1 Eagle Street\nBrisbane QLD 4000\n", searchText());
        assertEquals("1", data().getIsCurrentLocation());
        assertEquals(searchText(), data().getAddress());
        // Coordinates are stored as strings, so they are parsed and compared with a small
        // tolerance: -27.4679 and 153.0313.
        assertEquals(-27.4679, Double.parseDouble(data().getLatitutde()), 1e-9);
        assertEquals(153.0313, Double.parseDouble(data().getLongitude()), 1e-9);

        assertListed(R.id.form1_select_road_network_spinner, "Local road", "Main road", "Motorway slip road", "Cycle path",
                "Shared footpath", "Car park");
        assertListed(R.id.form1_select_vehicle_state_spinner, "New South Wales", "Victoria", "Queensland",
                "Western Australia", "South Australia", "Tasmania");
        choose(R.id.form1_select_road_network_spinner, "Cycle path");
        choose(R.id.form1_select_vehicle_state_spinner, "Queensland");
        click(R.id.form1_road_condition_photo_yes_rb);
        click(R.id.form1_road_condition_camera_capture_img);
        answerCamera(mMain, 0xFF884422);
        // strip reads each thumbnail's tag as a file path, so decoding that path checks that a
        // real image file was written and not only that a thumbnail is shown.
        List<String> shown = strip(R.id.selected_road_condition_photos_container);
        assertEquals(1, shown.size());
        assertEquals(64, BitmapFactory.decodeFile(shown.get(0)).getWidth());

        click(R.id.form1_next_bt);
        assertTrue(page() instanceof AccidentForm10);
        assertEquals("Cycle path", data().getIncidentRoadOccurredId());
        assertEquals("Queensland", data().getIncidentStateId());
        assertEquals("1", data().getIsPhotoOfRoadType());
        // The road photo set is keyed by the same paths the strip shows.
        assertEquals(new HashSet<String>(shown), data().getRoadPhotoPost().keySet());
    }

    @Test
    public void page0TakesATypedAddressAndGalleryPhotosOneRemoved() {
        startWizard();
        // Five JPEGs are written and registered in the media store in order, so gallery indices 0,
        // 2 and 3 map to onDevice entries 0, 2 and 3.
        List<String> onDevice = deviceImages("road", 5);
        click(R.id.location_no_rd);
        // A typed search matches the feature name case-insensitively; here the address lines are
        // joined by a comma, and the map's camera centres on the place at five decimals with zoom
        // 10.
        searchAddress("Eagle Street Pier");
        assertEquals("1 Eagle Street, Brisbane QLD 4000", searchText());
        assertTrue(map(), map().startsWith("-27.46790, 153.03130 (zoom 10)\n\u25CF 1 Eagle Street, Brisbane QLD 4000"));
        choose(R.id.form1_select_road_network_spinner, "Main road");
        choose(R.id.form1_select_vehicle_state_spinner, "Victoria");
        click(R.id.form1_road_condition_photo_yes_rb);

        // The in-app gallery runs as the app's own screen; tick selects entries by index, and the
        // assert expects the picked paths back in list order.
        click(R.id.form1_road_condition_gallery_upload_img);
        CustomGalleryActivity gallery = openedGallery(mMain);
        tick(gallery, 0, 2, 3);
        assertArrayEquals(new String[]{onDevice.get(0), onDevice.get(2), onDevice.get(3)}, pickedWithOk(gallery));
        assertEquals(3, strip(R.id.selected_road_condition_photos_container).size());
        // The path is taken before removal because strip rereads the container on each call; index
        // 1 is the middle of the three thumbnails.
        String removed = strip(R.id.selected_road_condition_photos_container).get(1);
        removeThumbnail(R.id.selected_road_condition_photos_container, 1);
        List<String> kept = strip(R.id.selected_road_condition_photos_container);
        assertEquals(2, kept.size());
        assertTrue(!kept.contains(removed));

        click(R.id.form1_next_bt);
        assertTrue(page() instanceof AccidentForm10);
        assertEquals("0", data().getIsCurrentLocation());
        assertEquals("1 Eagle Street, Brisbane QLD 4000", data().getAddress());
        // With a typed address, the stored latitude string is exactly -27.4679, so it is compared
        // without parsing.
        assertEquals("-27.4679", data().getLatitutde());
        assertEquals("Main road", data().getIncidentRoadOccurredId());
        assertEquals("Victoria", data().getIncidentStateId());
        assertEquals(new HashSet<String>(kept), data().getRoadPhotoPost().keySet());
    }

    @Test
    public void page1TakesTheIncidentTypeAndDescription() {
        assertTrue(pastPlace() instanceof AccidentForm10);
        assertListed(R.id.form10_select_type_of_incident_spinner, "Collision with a vehicle", "Collision with a cyclist",
                "Collision with a pedestrian", "Dooring", "Near miss", "Fall from the bike");
        choose(R.id.form10_select_type_of_incident_spinner, "Dooring");
        // The surrounding spaces are typed on purpose; the stored description is expected trimmed.
        type(R.id.accident10_form_incident_des_et, "  A parked car's door opened into the bike lane. ");
        click(R.id.accident_form10_next_bt);
        assertTrue(page() instanceof AccidentForm2);
        assertEquals("Dooring", data().getIncidentTypeId());
        assertEquals("A parked car's door opened into the bike lane.", data().getIncidentDesc());
    }

    @Test
    public void page2TakesDateTimeBikeDamageAndInjury() {
        assertTrue(pastIncident() instanceof AccidentForm2);
        // The expected text uses the dd-MM-yyyy pattern for the day three days before today.
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day(-3).getTime());
        pickAccidentDate(day(-3));
        assertEquals(date, text(mMain, R.id.accident_form2_date_tv));
        pickAccidentTime(14, 5);
        // 14:05 shows in 12-hour form as 2:05 PM, and the stored time keeps that same text.
        assertEquals("2:05 PM", text(mMain, R.id.accident_form2_time_tv));
        click(R.id.accident_form2_bike_dm_yes_rd);
        click(R.id.accident_form2_bike_in_no_rd);
        click(R.id.accident_form2_next_bt);
        assertTrue(page() instanceof AccidentForm3);
        assertEquals(date, data().getDateOfAccident());
        assertEquals("2:05 PM", data().getTimeOfAccident());
        // Each yes radio stores "1" and each no radio stores "0".
        assertEquals("1", data().getIsWasBikeDamage());
        assertEquals("0", data().getIsWasInjured());
    }

    @Test
    public void page3TakesBikeAndInjuryPhotosAndTheWeather() {
        // pastDateAndInjuries answers yes to both bike damage and injury, so page 3 offers both
        // photo sets; pastPlace also took one road photo by camera.
        assertTrue(pastDateAndInjuries() instanceof AccidentForm3);
        List<String> onDevice = deviceImages("injury", 3);
        click(R.id.form3_bike_photo_yes_rb);
        click(R.id.form3_bike_damage_camera_capture_img);
        answerCamera(mMain, 0xFF102030);
        click(R.id.form3_injury_photo_yes_rb);
        click(R.id.form3_injury_gallery_upload_img);
        CustomGalleryActivity gallery = openedGallery(mMain);
        tick(gallery, 1, 2);
        assertArrayEquals(new String[]{onDevice.get(1), onDevice.get(2)}, pickedWithOk(gallery));
        assertListed(R.id.form3_select_weather_spinner, "Sunny", "Cloudy", "Rain", "Fog", "Wind", "Night, dry");
        choose(R.id.form3_select_weather_spinner, "Rain");
        // Bike photos land in selected_photos_container and injury photos in
        // selected_photos_container1.
        List<String> bike = strip(R.id.selected_photos_container);
        List<String> injuries = strip(R.id.selected_photos_container1);
        assertEquals(1, bike.size());
        assertEquals(2, injuries.size());

        click(R.id.form3_next_bt);
        assertTrue(page() instanceof AccidentForm9);
        assertEquals("1", data().getIsPhotoOfBikeDamage());
        assertEquals("1", data().getIsPhotoOfInjuries());
        assertEquals(new HashSet<String>(bike), data().getTobePost().keySet());
        assertEquals(new HashSet<String>(injuries), data().getTobePost1().keySet());
        // The single road photo from page 0 is still kept apart from the bike photos and is not
        // merged into them.
        assertEquals(1, data().getRoadPhotoPost().size());
        assertTrue(!bike.containsAll(data().getRoadPhotoPost().keySet()));
        assertEquals("Rain", data().getWeather());
    }
}
