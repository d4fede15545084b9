param([int]$ParentPid)
# Torlelin now-playing helper: prints the Windows media session as one JSON line a second,
# runs play/next/prev from media_cmd.txt and saves the album art next to this script.
$ErrorActionPreference = 'Stop'
[Console]::OutputEncoding = New-Object System.Text.UTF8Encoding $false
Add-Type -AssemblyName System.Runtime.WindowsRuntime
Add-Type -AssemblyName System.Drawing
$null = [Windows.Media.Control.GlobalSystemMediaTransportControlsSessionManager, Windows.Media.Control, ContentType = WindowsRuntime]
$null = [Windows.Storage.Streams.IRandomAccessStreamWithContentType, Windows.Storage.Streams, ContentType = WindowsRuntime]
$asTask = [System.WindowsRuntimeSystemExtensions].GetMethods() | Where-Object {
    $_.Name -eq 'AsTask' -and $_.GetParameters().Count -eq 1 -and $_.GetParameters()[0].ParameterType.Name -eq 'IAsyncOperation`1' } | Select-Object -First 1
function Await($op, [Type]$type) {
    $task = $asTask.MakeGenericMethod($type).Invoke($null, @($op))
    $null = $task.Wait(-1)
    $task.Result
}
function Say($obj) {
    [Console]::Out.WriteLine(($obj | ConvertTo-Json -Compress))
    [Console]::Out.Flush()
}

$cmdFile = Join-Path $PSScriptRoot 'media_cmd.txt'
$artFile = Join-Path $PSScriptRoot 'album_art.png'
$mgr = Await ([Windows.Media.Control.GlobalSystemMediaTransportControlsSessionManager]::RequestAsync()) ([Windows.Media.Control.GlobalSystemMediaTransportControlsSessionManager])
$art = 0
$artKey = ''

while ($true) {
    if (-not (Get-Process -Id $ParentPid -ErrorAction SilentlyContinue)) { exit }
    try {
        $s = $mgr.GetCurrentSession()
        # A command is consumed even when no player is there to take it.
        if (Test-Path $cmdFile) {
            $cmd = ([string](Get-Content $cmdFile -Raw)).Trim()
            Remove-Item $cmdFile -Force
            if ($s) {
                switch ($cmd) {
                    'play' { $null = Await ($s.TryTogglePlayPauseAsync()) ([bool]) }
                    'next' { $null = Await ($s.TrySkipNextAsync()) ([bool]) }
                    'prev' { $null = Await ($s.TrySkipPreviousAsync()) ([bool]) }
                }
            }
        }
        if (-not $s) {
            Say @{ active = $false }
        } else {
            $p = Await ($s.TryGetMediaPropertiesAsync()) ([Windows.Media.Control.GlobalSystemMediaTransportControlsSessionMediaProperties])
            $tl = $s.GetTimelineProperties()
            $playing = $s.GetPlaybackInfo().PlaybackStatus -eq 'Playing'
            $pos = $tl.Position.TotalMilliseconds
            # The timeline is only stamped now and then, so a playing track is moved on to now.
            if ($playing) { $pos += ([DateTimeOffset]::Now - $tl.LastUpdatedTime).TotalMilliseconds }
            $dur = $tl.EndTime.TotalMilliseconds
            if ($dur -gt 0) { $pos = [Math]::Min($pos, $dur) }
            $key = "$($p.Title)|$($p.Artist)"
            if ($key -ne $artKey -and $p.Thumbnail) {
                # Marked first, so art that can't be read is tried once per track and not every second.
                $artKey = $key
                $stream = Await ($p.Thumbnail.OpenReadAsync()) ([Windows.Storage.Streams.IRandomAccessStreamWithContentType])
                $img = [System.Drawing.Image]::FromStream([System.IO.WindowsRuntimeStreamExtensions]::AsStreamForRead($stream))
                $tmp = "$artFile.tmp"
                $img.Save($tmp, [System.Drawing.Imaging.ImageFormat]::Png)
                $img.Dispose(); $stream.Dispose()
                Move-Item $tmp $artFile -Force
                $art++
            }
            Say @{ active = $true; title = "$($p.Title)"; artist = "$($p.Artist)"; position = [long]$pos; duration = [long]$dur
                playing = $playing; app = "$($s.SourceAppUserModelId)"; art = $art }
        }
    } catch {
        Say @{ active = $false; error = "$($_.Exception.Message)" }
    }
    Start-Sleep -Seconds 1
}
