/* Stand-in for the ChipCraft SDK system calls of the C library. */
#include <syscalls.h>

int cc_syscalls_ready(void)
{
    return 1;
}
