/* Stand-in for the board support header of ccproc-dev. */
const char *board_name(void);
