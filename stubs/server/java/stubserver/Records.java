// Stand-in replacement for the app's backend (its server cannot be had), written from the app's callers.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Accident reports: accidentDetails, accidentDetailsList, deleteAccidentDetails. A record keeps
 * every field as the app sent it and is answered in model/HistoryDetailsModel's shape. Callers
 * hold the BackendServer's lock.
 */
class Records {
    /**
     * HistoryDetailsModel key "=" the request field it comes from (the same name when no "=").
     * "[]" marks a photo set built from comma-separated image ids, "{}" the video built from its id.
     */
    private static final String[] SHAPE = {
        "isIncidentReported", "userName=user_name", "user_name", "latitude", "longitude", "address",
        "location_map", "accident_date", "accident_time", "damage_bike", "user_injured",
        "is_user_injured", "is_damage_bike", "bike_damage_image[]", "user_damage_image[]",
        "user_phone", "user_email", "weather", "other_vehicle", "other_vehicle_name",
        "is_other_vech_liscence_img=isOtherVechLiscenceImg", "other_vech_liscence_img[]=otherVechLiscenceImg",
        "other_vehicle_registration", "registration_number", "other_driver_phone",
        "is_other_driver_phone=isOtherDriverPhone", "is_other_vech_no_plate=isOtherVechNoPlate",
        "other_vech_no_plate_image[]=otherVechNoPlateImage", "witness", "witness_name",
        "is_witnesses_phone=isWitnessesPhone", "witness_phone", "is_witnesses_email=isWitnessesEmail",
        "witness_email", "another_witness", "another_witness_name",
        "is_other_witnesses_phone=isOtherWitnessesPhone", "another_witness_phone",
        "is_other_witnesses_email=isOtherWitnessesEmail", "another_witness_email", "video{}=video",
        "police_reported_date", "police_reported_time", "police_station", "police_officer",
        "police_reported_number", "police_officer_comment", "incident_occured_id=incidentOccuredId",
        "is_accedent_image=isRoadConditionImage", "incident_state_id=incidentStateId",
        "incident_type_id=incidentTypeId", "incident_desc=incidentDesc",
        "incident_occured_image[]=incidentOccuredImage",
    };

    private static class Record {
        String id, incidentKey, userId;
        Map<String, String> fields = new LinkedHashMap<String, String>();
    }

    private final Map<String, Record> records = new LinkedHashMap<String, Record>();
    private final Uploads uploads;
    private int nextId = 1;

    Records(Uploads uploads) {
        this.uploads = uploads;
    }

    /** accidentDetails: a new record for userId, or with editAccedentRecordId a replacement of that one of the user's records. */
    Map<String, Object> save(Form form, String base, boolean knownUser) {
        String userId = form.get("userId").trim();
        if (userId.isEmpty() || !knownUser) return BackendServer.reply(false, "Unknown user, please log in again", null);
        String editId = form.get("editAccedentRecordId").trim();
        Record r;
        if (editId.isEmpty()) {
            r = new Record();
            r.id = String.valueOf(nextId++);
            r.incidentKey = String.format("INC%05d", Integer.parseInt(r.id));
            r.userId = userId;
            records.put(r.id, r);
        } else {
            r = records.get(editId);
            if (r == null || !r.userId.equals(userId)) return BackendServer.reply(false, "No such accident report of yours", null);
        }
        Map<String, String> fields = new LinkedHashMap<String, String>(r.fields);
        fields.putAll(form.fields);
        fields.remove("editAccedentRecordId");
        r.fields = fields;
        return BackendServer.reply(true, editId.isEmpty() ? "Accident details submitted successfully"
                : "Accident details updated successfully", shape(r, base));
    }

    /** accidentDetailsList: the user's records, oldest first. */
    Map<String, Object> list(Form form, String base) {
        String userId = form.get("userId").trim();
        List<Object> mine = new ArrayList<Object>();
        for (Record r : records.values()) {
            if (r.userId.equals(userId)) mine.add(shape(r, base));
        }
        if (mine.isEmpty()) return BackendServer.reply(false, "No accident reports found", null);
        return BackendServer.reply(true, mine.size() + " accident report(s) found", mine);
    }

    /** deleteAccidentDetails: only the user's own record. */
    Map<String, Object> delete(Form form) {
        Record r = records.get(form.get("accidentId").trim());
        if (r == null || !r.userId.equals(form.get("userId").trim())) {
            return BackendServer.reply(false, "No such accident report of yours", null);
        }
        records.remove(r.id);
        return BackendServer.reply(true, "Accident report " + r.incidentKey + " deleted", null);
    }

    private Map<String, Object> shape(Record r, String base) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("id", r.id);
        out.put("incidentKey", r.incidentKey);
        for (String entry : SHAPE) {
            int eq = entry.indexOf('=');
            String key = eq < 0 ? entry : entry.substring(0, eq);
            boolean photos = key.endsWith("[]"), video = key.endsWith("{}");
            if (photos || video) key = key.substring(0, key.length() - 2);
            String value = r.fields.get(eq < 0 ? key : entry.substring(eq + 1));
            value = value == null ? "" : value;
            if (!photos && !video) {
                out.put(key, value);
                continue;
            }
            List<Object> items = new ArrayList<Object>();
            for (String id : value.split(",")) {
                id = id.trim();
                if (id.isEmpty()) continue;
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("ID", id);
                if (photos) item.put("image", uploads.imageUrl(base, id));
                else item.put("videourl", uploads.videoUrl(base, id));
                items.add(item);
            }
            out.put(key, items);
        }
        return out;
    }
}
