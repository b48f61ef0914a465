/* Stand-in for the ChipCraft SDK system calls header. */
int cc_syscalls_ready(void);
