/*
 * Runs GenericTypeHandler end to end through MyBatis-Plus, against an in-memory H2 database in
 * MySQL mode. The test inserts one entity holding a List<Long> and a Map<Long, String>, and one
 * with both fields null. It reads them back through the generated selectById and through a
 * computed-column query, then checks the stored column text over plain JDBC. Together the asserts
 * show the handler writes JSON text and, for real table columns, rebuilds values with the field's
 * declared generic types.
 */
package com.eltevex.typehandler;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.core.MybatisConfiguration;
import com.baomidou.mybatisplus.core.MybatisSqlSessionFactoryBuilder;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import lombok.Data;
import org.apache.ibatis.annotations.ResultMap;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class GenericTypeHandlerTest {
    /**
     * An entity as a caller writes it: both JSON fields name the handler.
     */
    @Data
    @TableName(value = "holder", autoResultMap = true)
    public static class Holder {
        /**
         * No value is set before insert. The test relies on insert filling it, since every later
         * lookup uses getId().
         */
        private Long id;
        @TableField(typeHandler = GenericTypeHandler.class)
        private List<Long> ids;
        @TableField(typeHandler = GenericTypeHandler.class)
        private Map<Long, String> labels;
    }

    public interface HolderMapper extends BaseMapper<Holder> {
        /**
         * A computed column, for which the driver names no table.
         */
        @Select("select id, concat(ids, '') as ids from holder where id = #{id}")
        @ResultMap("mybatis-plus_Holder")
        Holder selectComputed(Long id);
    }

    @Test
    void writesJsonAndReadsDeclaredGenericTypes() throws Exception {
        JdbcDataSource dataSource = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup connection closes.
        // Without it, the table made here would be gone before the MyBatis session and the final
        // JDBC check.
        dataSource.setURL("jdbc:h2:mem:handler;MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1");
        try (Connection connection = dataSource.getConnection()) {
            connection.createStatement().execute("create table holder (id bigint primary key, ids varchar(200), labels varchar(200))");
        }
        MybatisConfiguration configuration = new MybatisConfiguration(new Environment("test", new JdbcTransactionFactory(), dataSource));
        configuration.addMapper(HolderMapper.class);

        Holder full = new Holder();
        full.setIds(List.of(1L, 2L));
        full.setLabels(Map.of(7L, "seven"));
        Holder empty = new Holder();
        // openSession(true) autocommits, so the inserted rows are visible to the separate JDBC
        // connection opened afterwards.
        try (SqlSession session = new MybatisSqlSessionFactoryBuilder().build(configuration).openSession(true)) {
            HolderMapper mapper = session.getMapper(HolderMapper.class);
            mapper.insert(full);
            mapper.insert(empty);

            Holder read = mapper.selectById(full.getId());
            // The element class is checked on its own because a List of Integer could print the
            // same. Long shows the declared List<Long> type was used.
            assertEquals(Long.class, read.getIds().getFirst().getClass());
            assertEquals(List.of(1L, 2L), read.getIds());
            assertEquals(Map.of(7L, "seven"), read.getLabels());
            // A null field is stored and read back as null, not as an empty list.
            assertNull(mapper.selectById(empty.getId()).getIds());
            // Here the elements come back as Integer, as plain JSON number parsing gives. So for
            // this column the declared List<Long> type is not applied. List.of(1, 2) would not
            // equal List.of(1L, 2L).
            assertEquals(List.of(1, 2), mapper.selectComputed(full.getId()).getIds());
        }
        try (Connection connection = dataSource.getConnection();
             PreparedStatement ps = connection.prepareStatement("select ids, labels from holder where id = ?")) {
            ps.setLong(1, full.getId());
            ResultSet rs = ps.executeQuery();
            rs.next();
            assertEquals("[1,2]", rs.getString("ids"));
            // The Long map key 7 is written as the JSON object key "7".
            assertEquals("{\"7\":\"seven\"}", rs.getString("labels"));
        }
    }
}
