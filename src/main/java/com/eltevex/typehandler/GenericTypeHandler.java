/*
 * Stores a Java value as JSON text in a database column and reads it back with its full generic
 * type. On write it serializes through JacksonUtils. On read it takes the result column's table
 * and column names and finds the entity field in the MyBatis-Plus table metadata whose @TableField
 * names this handler. It then deserializes into that field's declared generic type. The
 * column-to-type map for each table is built once and cached in a static concurrent map shared by
 * all instances.
 */
package com.eltevex.typehandler;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.core.metadata.TableFieldInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.fasterxml.jackson.databind.JavaType;
import com.eltevex.utils.JacksonUtils;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * Json 泛型类型处理器<br>
 * 使用类型对应关系装箱, 解决反序列化的时候的List<Long>, Set<Long>, Map<Long, Xxx>的问题<br>
 */
public class GenericTypeHandler extends BaseTypeHandler<Object> {
    /**
     * 泛型类型缓存
     */
    private static final Map<String, Map<String, JavaType>> genericTypeMap = new ConcurrentHashMap<>();

    @Override
    @SneakyThrows
    public void setNonNullParameter(PreparedStatement ps, int i, Object parameter, JdbcType jdbcType) {
        // The value is written with setString whatever the JDBC type is, so the column must accept
        // text.
        ps.setString(i, parameter == null ? "{}" : JacksonUtils.toJSONString(parameter));
    }

    @Override
    @SneakyThrows
    public Object getNullableResult(ResultSet rs, String columnName) {
        // SQL NULL becomes a Java null. Any other text must be valid JSON for the target type, or
        // readValue throws, and @SneakyThrows rethrows that unchecked.
        if (rs.getString(columnName) == null) {
            return null;
        }
        // findColumn turns the label into its 1-based index so the metadata lookup works like the
        // index overloads. Example: a List<Long> field whose column holds [1,2] comes back with
        // Long elements, whereas plain Object would give Integers.
        return JacksonUtils.getObjectMapper().readValue(rs.getString(columnName), getGenericType(rs.getMetaData(), rs.findColumn(columnName)));
    }

    @Override
    @SneakyThrows
    public Object getNullableResult(ResultSet rs, int columnIndex) {
        if (rs.getString(columnIndex) == null) {
            return null;
        }
        return JacksonUtils.getObjectMapper().readValue(rs.getString(columnIndex), getGenericType(rs.getMetaData(), columnIndex));
    }

    @Override
    @SneakyThrows
    public Object getNullableResult(CallableStatement cs, int columnIndex) {
        if (cs.getString(columnIndex) == null) {
            return null;
        }
        return JacksonUtils.getObjectMapper().readValue(cs.getString(columnIndex), getGenericType(cs.getMetaData(), columnIndex));
    }

    /**
     * 获取数据库字段泛型类型
     *
     * @param metaData    数据库表元数据
     * @param columnIndex 数据库表列的索引, 以1开始
     * @return 获取字段的数据类型
     * @throws SQLException SQLException
     */
    private static JavaType getGenericType(ResultSetMetaData metaData, int columnIndex) throws SQLException {
        // The driver-reported table name is the cache key. computeIfAbsent builds that table's map
        // on first read and reuses it afterwards, and if two fields share a column the merge keeps
        // the first one found.
        String tableName = metaData.getTableName(columnIndex);

        // A column missing from the table's map is read as plain Object, as is every column of a
        // table that MyBatis-Plus doesn't know, such as a computed column with an empty table name.
        String columnName = metaData.getColumnName(columnIndex);

        /*
         获取表字段对应属性的泛型
           - 遍历POJO的字段
           - 使用@TableField注解
           - 类型解析器是自己
           - Collectors.toMap 收集: key -> 表字段名, value -> 泛型
         */
        return genericTypeMap.computeIfAbsent(tableName, key -> Optional.ofNullable(TableInfoHelper.getTableInfo(key)).map(TableInfo::getFieldList).orElse(List.of()).stream()
                .filter(e -> Arrays.stream(e.getField().getDeclaredAnnotations()).anyMatch(a -> {
                    // Only fields whose @TableField names exactly this class qualify. A field
                    // using a subclass or another handler is left out, and its column then falls
                    // back to Object.
                    if (a instanceof TableField t) {
                        return GenericTypeHandler.class == t.typeHandler();
                    }
                    return false;
                }))
                .collect(
                        Collectors.toMap(
                                TableFieldInfo::getColumn,
                                tableFieldInfo -> JacksonUtils.getTypeFactory().constructType(tableFieldInfo.getField().getGenericType()),
                                (v1, v2) -> v1,
                                ConcurrentHashMap::new)))
                .getOrDefault(columnName, JacksonUtils.getTypeFactory().constructType(Object.class));
    }
}
