/*
 * Turns each query row into a JSONObject keyed by column alias, through one shared instance that
 * holds no state.
 */
package com.af.v4.system.common.jpa.transformer;

import org.hibernate.query.TupleTransformer;
import org.json.JSONObject;

/**
 * Makes each row a JSONObject of column alias to value.
 */
public final class StandardAliasTransformer implements TupleTransformer<JSONObject> {

    public static final StandardAliasTransformer INSTANCE = new StandardAliasTransformer();

    private StandardAliasTransformer() {}

    @Override
    public JSONObject transformTuple(Object[] tuple, String[] aliases) {
        JSONObject row = new JSONObject();
        for(int i = 0; i < tuple.length; i++) {
            // aliases must be at least as long as tuple; a null value leaves the key out, because
            // JSONObject.put with null removes the key.
            row.put(aliases[i], tuple[i]);
        }
        return row;
    }
}
