package cn.briletia.tickets.model;

import cn.briletia.tickets.model.json.IllegalParkingAddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The share card's data; it travels to ShareDialogActivity in the extra EXTRA_SHAREDIALOG_DATA.
 */
public class ParkingDetailBuilder implements Serializable {
    public DetailType detailType;
    public String title;
    public int mode;
    public int limit;
    public int offset;
    public IllegalParkingAddress address;
    public List<DetailItem> beans = new ArrayList<DetailItem>();

    public static ParkingDetailBuilder create(DetailType type) {
        ParkingDetailBuilder builder = new ParkingDetailBuilder();
        builder.detailType = type;
        return builder;
    }

    public ParkingDetailBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ParkingDetailBuilder setIcon(int icon) {
        mode = icon;
        return this;
    }

    public ParkingDetailBuilder setShareType(int type) {
        limit = type;
        return this;
    }

    public ParkingDetailBuilder setRowCount(int count) {
        offset = count;
        return this;
    }

    public ParkingDetailBuilder setData(IllegalParkingAddress address) {
        this.address = address;
        return this;
    }

    public ParkingDetailBuilder addRow(DetailItem row) {
        beans.add(row);
        return this;
    }
}
