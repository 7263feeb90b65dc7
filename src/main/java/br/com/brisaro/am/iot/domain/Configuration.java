/*
 * Holds a configuration row mapped by ORMLite: a generated id, a logomarca text column and a
 * partner image kept as raw bytes.
 */
package br.com.brisaro.am.iot.domain;

import br.com.brisaro.am.iot.dao.ConfigurationDao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = ConfigurationDao.class)
public class Configuration {
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "logomarca")
    private String logomarca;

    /**
     * BYTE_ARRAY stores the bytes as a binary column. The getter and setter pass the same array
     * reference, so changing the array after reading it changes this entity.
     */
    @DatabaseField(columnName = "partner_image", dataType = DataType.BYTE_ARRAY)
    private byte[] partnerImageBytes;

    public int getId() {
        return id;
    }

    public String getLogomarca() {
        return logomarca;
    }

    public byte[] getPartnerImage() {
        return partnerImageBytes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogomarca(String logomarca) {
        this.logomarca = logomarca;
    }

    public void setPartnerImageBytes(byte[] partnerImageBytes) {
        this.partnerImageBytes = partnerImageBytes;
    }
}
