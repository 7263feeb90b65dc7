/*
 * A numbered, named group of zones that readAreas fills. Zones are kept in insertion order, and
 * one zone object may sit in several areas.
 */
package app.alarm.zones.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class Area implements Serializable {

    private int id;
    private String name;
    private List<ProgrammedZone> zones;

    public Area(int id, String name) {
        this.id = id;
        this.name = name;
        zones = new LinkedList<>();
    }

    public void addZone(ProgrammedZone zone) {
        this.zones.add(zone);
    }

    public int getId() {
        return id;
    }

    public List<ProgrammedZone> getZones() {
        // Returns the live list, so changes a caller makes to it show up in this area.
        return zones;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        String xml = Area.class.getName() + ": {\n";
        String id = "id:" + getId();
        String name = "name:" + getName();
        String zones = "zones:" + getZones();
        xml += id + "\n";
        xml += name + "\n";
        xml += zones + "\n}";
        return xml;
    }
}
