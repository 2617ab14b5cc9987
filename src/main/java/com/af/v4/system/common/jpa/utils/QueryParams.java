/*
 * Immutable holder of a query's data source name, page number, page size and named parameters,
 * filled through the fluent Builder and read by getters. Any field may be left null. SqlActionTest
 * passes a null page size to read all rows, and it treats pages as starting at 1, with page 0
 * giving the same rows as page 1.
 */
package com.af.v4.system.common.jpa.utils;

import org.json.JSONObject;

/**
 * Data source, pagination and named parameters of a query; made by {@link Builder}.
 */
public final class QueryParams {

    private final String dataSource;
    private final Integer pageNo;
    private final Integer pageSize;
    private final JSONObject parameterList;

    private QueryParams(Builder builder) {
        this.dataSource = builder.dataSource;
        this.pageNo = builder.pageNo;
        this.pageSize = builder.pageSize;
        // The JSONObject is kept as passed, not copied, so later changes to it show through.
        this.parameterList = builder.parameterList;
    }

    public String getDataSource() {
        return dataSource;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public JSONObject getParameterList() {
        return parameterList;
    }

    @Override
    public String toString() {
        return "QueryParams{dataSource=" + dataSource + ", pageNo=" + pageNo + ", pageSize=" + pageSize
                + ", parameterList=" + parameterList + "}";
    }

    /**
     * Each setter returns the builder for chaining, and each build call makes a new QueryParams
     * from the values set so far.
     */
    public static class Builder {
        private String dataSource;
        private Integer pageNo;
        private Integer pageSize;
        private JSONObject parameterList;

        public Builder dataSource(String dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public Builder pageNo(Integer pageNo) {
            this.pageNo = pageNo;
            return this;
        }

        public Builder pageSize(Integer pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder parameterList(JSONObject parameterList) {
            this.parameterList = parameterList;
            return this;
        }

        public QueryParams build() {
            return new QueryParams(this);
        }
    }
}
