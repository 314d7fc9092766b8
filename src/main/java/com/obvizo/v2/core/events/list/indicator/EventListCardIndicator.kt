package com.obvizo.v2.core.events.list.indicator

/** The event card rows' grouping by date (only its group info remains, for EventListCardIndicatorOld) */
class EventListCardIndicator private constructor() {

    /** Where an event stands in its date group: the first of a group shows the group's date */
    class GroupInfo(val isFirstInTheGroup: Boolean)
}
