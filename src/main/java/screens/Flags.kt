package screens

// Transient UI state shared between navigation and game screens
var isLevelSelected: Boolean = false
var isFromLevelSelect: Boolean = false
