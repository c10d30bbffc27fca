/*
 * Lists the places and kinds that analytics events report: where the ticket shop, the schedule or
 * a match was opened from, and which ticker tab, news feed item or settings switch was involved.
 * Four of the enums give each constant a fixed lowercase id string besides its name.
 */
package de.galdabex.f95.analytics

enum class TicketShopStartLocation {
    News, Ticker, Tickets, PreparingTickets, MatchesOverview, MemberRegister, EmptyTickets
}

enum class ScheduleOpenLocation {
    News, Menu
}

enum class MatchOpenLocation {
    News, Overview
}

enum class TabType(val id: String) {
    Report("report"),
    Live("live"),
    Highlight("highlight"),
    Lineup("lineup"),
}

enum class NewsType(val id: String) {
    TopNews("top_news"),
    News("news"),
    SocialNews("social_news"),
    VideoHighlights("video_highlights"),
    Matches("matches"),
    LeagueTable("league_table"),
    PaymentBanner("payment_banner"),
}

enum class SettingsChangeType(val id: String) {
    News("news"),
    Marketing("marketing"),
    Ticker("ticker"),
    MobilePay("mobile_pay"),
}
