/*
 * Checks that withDataSource restores the outer selection after an inner supplier throws, and that
 * a null name leaves the selection unchanged.
 */
package com.af.v4.system.common.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class DynamicDataSourceTest {

    @Test
    void selectionIsRestoredAfterASupplierThrows() {
        DynamicDataSource.withDataSource("outer", () -> {
            assertThrows(IllegalStateException.class, () -> DynamicDataSource.withDataSource("inner", () -> {
                throw new IllegalStateException();
            }));
            assertEquals("outer", DynamicDataSource.getDataSource());
            // A null name runs the supplier without touching the selection, so outer is still seen
            // inside.
            return DynamicDataSource.withDataSource(null, () -> {
                assertEquals("outer", DynamicDataSource.getDataSource());
                return null;
            });
        });
    }
}
