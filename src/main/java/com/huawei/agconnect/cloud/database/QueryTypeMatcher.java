/*
 * Defines named sets of condition type names, each wrapped in a matcher that answers membership
 * for a type name string. The sets hold getTypeName strings rather than enum constants, so callers
 * pass names, not ConditionType objects. As interface fields the matchers are static, so each set
 * is built once and shared. Matching is an exact, case-sensitive HashSet lookup, so an unknown or
 * null name returns false.
 */
package com.huawei.agconnect.cloud.database;

import java.util.HashSet;
import java.util.Set;

/**
 * Matches query type names against a set of supported types.
 *
 */
interface QueryTypeMatcher {

    // Add the checker of support types for paginate query condition.
    QueryTypeMatcher paginateMatcher = new QueryTypeMatcher() {
        // Only the four anchor directions; no predicate or sort type matches.
        private final Set<String> keys = new HashSet<String>() {
            {
                add(PaginateQueryType.START_AT.getTypeName());
                add(PaginateQueryType.START_AFTER.getTypeName());
                add(PaginateQueryType.END_AT.getTypeName());
                add(PaginateQueryType.END_BEFORE.getTypeName());
            }
        };

        @Override
        public boolean matches(String queryType) {
            return keys.contains(queryType);
        }
    };

    // Add the checker of support types for order by query condition.
    QueryTypeMatcher orderMatcher = new QueryTypeMatcher() {
        // Both sort directions, the six comparisons and the two null checks; IN and the string
        // predicates such as BEGINS_WITH are absent.
        private final Set<String> keys = new HashSet<String>() {
            {
                add(PredicateQueryType.ORDER_BY_ASC.getTypeName());
                add(PredicateQueryType.ORDER_BY_DESC.getTypeName());
                add(PredicateQueryType.GREATER_THAN.getTypeName());
                add(PredicateQueryType.GREATER_THAN_OR_EQUAL_TO.getTypeName());
                add(PredicateQueryType.LESS_THAN.getTypeName());
                add(PredicateQueryType.LESS_THAN_OR_EQUAL_TO.getTypeName());
                add(PredicateQueryType.EQUAL_TO.getTypeName());
                add(PredicateQueryType.NOT_EQUAL_TO.getTypeName());
                add(PredicateQueryType.IS_NULL.getTypeName());
                add(PredicateQueryType.IS_NOT_NULL.getTypeName());
            }
        };

        @Override
        public boolean matches(String queryType) {
            return keys.contains(queryType);
        }
    };

    // Add the checker of support types for comparison query condition.
    QueryTypeMatcher comparisonMatcher = new QueryTypeMatcher() {
        // The six comparison types alone, without the null checks or sort directions that
        // orderMatcher adds.
        private final Set<String> keys = new HashSet<String>() {
            {
                add(PredicateQueryType.GREATER_THAN.getTypeName());
                add(PredicateQueryType.GREATER_THAN_OR_EQUAL_TO.getTypeName());
                add(PredicateQueryType.LESS_THAN.getTypeName());
                add(PredicateQueryType.LESS_THAN_OR_EQUAL_TO.getTypeName());
                add(PredicateQueryType.EQUAL_TO.getTypeName());
                add(PredicateQueryType.NOT_EQUAL_TO.getTypeName());
            }
        };

        @Override
        public boolean matches(String queryType) {
            return keys.contains(queryType);
        }
    };

    // Add the checker of support types for count query condition.
    QueryTypeMatcher countMatcher = new QueryTypeMatcher() {
        // Holds the single COUNT aggregate type, so other aggregate types do not match.
        private final Set<String> keys = new HashSet<String>() {
            {
                add(AggregateQueryType.COUNT.getTypeName());
            }
        };

        @Override
        public boolean matches(String queryType) {
            return keys.contains(queryType);
        }
    };

    // Add the checker of support types for fetch query condition.
    QueryTypeMatcher orderingMatcher = new QueryTypeMatcher() {
        // Mixes predicates with structure: the generic ORDER_BY type rather than either direction,
        // the limit type, the four relation types and the comparisons except NOT_EQUAL_TO.
        private final Set<String> keys = new HashSet<String>() {
            {
                add(PredicateQueryType.ORDER_BY.getTypeName());
                add(PredicateQueryType.EQUAL_TO.getTypeName());
                add(PredicateQueryType.LIMIT_CONDITION.getTypeName());
                add(PredicateQueryType.LESS_THAN.getTypeName());
                add(PredicateQueryType.LESS_THAN_OR_EQUAL_TO.getTypeName());
                add(PredicateQueryType.GREATER_THAN.getTypeName());
                add(PredicateQueryType.GREATER_THAN_OR_EQUAL_TO.getTypeName());
                add(RelationType.AND.getTypeName());
                add(RelationType.OR.getTypeName());
                add(RelationType.BEGIN_GROUP.getTypeName());
                add(RelationType.END_GROUP.getTypeName());
            }
        };

        @Override
        public boolean matches(String queryType) {
            return keys.contains(queryType);
        }
    };

    // Add the checker of support types for range filter.
    QueryTypeMatcher rangeMatcher = new QueryTypeMatcher() {
        // The comparisons minus NOT_EQUAL_TO, that is equality plus the four bound types.
        private final Set<String> keys = new HashSet<String>() {
            {
                add(PredicateQueryType.EQUAL_TO.getTypeName());
                add(PredicateQueryType.LESS_THAN.getTypeName());
                add(PredicateQueryType.LESS_THAN_OR_EQUAL_TO.getTypeName());
                add(PredicateQueryType.GREATER_THAN.getTypeName());
                add(PredicateQueryType.GREATER_THAN_OR_EQUAL_TO.getTypeName());
            }
        };

        @Override
        public boolean matches(String queryType) {
            return keys.contains(queryType);
        }
    };

    // Add the checker of support types for relation.
    QueryTypeMatcher relationMatcher = new QueryTypeMatcher() {
        // The four relation types: both connectors and both group markers.
        private final Set<String> keys = new HashSet<String>() {
            {
                add(RelationType.AND.getTypeName());
                add(RelationType.OR.getTypeName());
                add(RelationType.BEGIN_GROUP.getTypeName());
                add(RelationType.END_GROUP.getTypeName());
            }
        };

        @Override
        public boolean matches(String queryType) {
            return keys.contains(queryType);
        }
    };

    // Add the checker of support types for value condition.
    QueryTypeMatcher valueMatcher = new QueryTypeMatcher() {
        // Every predicate type the value condition classes accept, plus the two null checks; no
        // sort, limit, relation or paginate type matches.
        private final Set<String> keys = new HashSet<String>() {
            {
                add(PredicateQueryType.EQUAL_TO.getTypeName());
                add(PredicateQueryType.NOT_EQUAL_TO.getTypeName());
                add(PredicateQueryType.GREATER_THAN.getTypeName());
                add(PredicateQueryType.GREATER_THAN_OR_EQUAL_TO.getTypeName());
                add(PredicateQueryType.LESS_THAN.getTypeName());
                add(PredicateQueryType.LESS_THAN_OR_EQUAL_TO.getTypeName());
                add(PredicateQueryType.IN.getTypeName());
                add(PredicateQueryType.BEGINS_WITH.getTypeName());
                add(PredicateQueryType.ENDS_WITH.getTypeName());
                add(PredicateQueryType.IS_NULL.getTypeName());
                add(PredicateQueryType.IS_NOT_NULL.getTypeName());
                add(PredicateQueryType.CONTAINS.getTypeName());
            }
        };

        @Override
        public boolean matches(String queryType) {
            return keys.contains(queryType);
        }
    };

    /**
     * Returns whether the given type name is in the matcher's set.
     */
    boolean matches(String tag);
}
