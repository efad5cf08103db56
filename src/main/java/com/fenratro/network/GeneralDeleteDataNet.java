/*
 * Posts an id, an optional id list and a table name to the delete path, and reads only status and
 * msg from the reply.
 */
package com.fenratro.network;

import java.util.Map;

/** Deletes a row by id (ids: more ids, comma-separated, may be null) from a table: accounting_list, accountingz_list or accountingz_project. */
public class GeneralDeleteDataNet extends BaseNet {
    private final String id;
    private final String ids;
    private final String table;

    public GeneralDeleteDataNet(String id, String ids, String table, InterfaceCallback callback) {
        super(20483, callback);
        this.id = id;
        this.ids = ids;
        this.table = table;
    }

    @Override
    protected String getPath() {
        return "/general/delete";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("id", id);
        // A null ids value is dropped by BaseNet.run, so only id and table are sent.
        params.put("ids", ids);
        params.put("table", table);
    }
}
